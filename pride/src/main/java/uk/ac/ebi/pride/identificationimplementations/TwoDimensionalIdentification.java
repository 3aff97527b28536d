/*
 * Records a protein identified from a gel spot: the shared protein fields go to
 * AbstractIdentification, and this class adds the spot's pI, molecular weight, location, sequence
 * coverage and gel. The single constructor sets every value, and the getters only read them back,
 * returning the location and gel objects themselves.
 */
package uk.ac.ebi.pride.identificationimplementations;

import java.util.Collection;

import org.apache.commons.collections.MultiMap;

import uk.ac.ebi.pride.interfaces.Gel;

/**
 * A protein identified from a spot on a two-dimensional gel.
 */
public class TwoDimensionalIdentification extends AbstractIdentification {

    protected double iPI;
    protected double iMolecularWeight;
    /**
     * Held as the concrete location class rather than behind an interface.
     */
    protected GelLocationImplementation iGelLocation;
    protected double iSequenceCoverage;
    protected Gel iGel;

    /**
     * Unlike the gel-free class, there is no no-argument constructor, so every instance gets all
     * its values here.
     */
    public TwoDimensionalIdentification(String aAccessionNumber, String aAccessionVersion, String aSpliceIsoform,
                                        String aSearchDatabase, Collection aPeptides, double aPI,
                                        double aMolecularWeight, GelLocationImplementation aGelLocation,
                                        double aSequenceCoverage, Gel aGel, MultiMap aAttributes) {
        super(aAccessionNumber, aAccessionVersion, aSpliceIsoform, aSearchDatabase, aPeptides, aAttributes);
        iPI = aPI;
        iMolecularWeight = aMolecularWeight;
        iGelLocation = aGelLocation;
        iSequenceCoverage = aSequenceCoverage;
        iGel = aGel;
    }

    public Gel getGel() {
        return iGel;
    }

    public GelLocationImplementation getGelLocation() {
        return iGelLocation;
    }

    public double getMolecularWeight() {
        return iMolecularWeight;
    }

    public double getPI() {
        return iPI;
    }

    public double getSequenceCoverage() {
        return iSequenceCoverage;
    }
}
