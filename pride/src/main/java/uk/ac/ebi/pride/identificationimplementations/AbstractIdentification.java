/*
 * Holds the protein accession, version, splice isoform, search database and peptides shared by
 * both kinds of identification, with attributes from AttributeHolder. Subclasses fill these
 * through the protected constructor and add their own fields.
 */
package uk.ac.ebi.pride.identificationimplementations;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.collections.MultiMap;

import uk.ac.ebi.pride.common.AttributeHolder;
import uk.ac.ebi.pride.interfaces.Identification;
import uk.ac.ebi.pride.interfaces.Peptide;

/**
 * What the gel-free and two-dimensional identifications share.
 */
public abstract class AbstractIdentification extends AttributeHolder implements Identification {

    protected String iAccessionNumber;
    protected String iAccessionVersion;
    protected String iSpliceIsoform;
    protected String iSearchDatabase;
    protected Collection iPeptides = new ArrayList();

    protected AbstractIdentification() {
    }

    protected AbstractIdentification(String aAccessionNumber, String aAccessionVersion, String aSpliceIsoform,
                                     String aSearchDatabase, Collection aPeptides, MultiMap aAttributes) {
        super(aAttributes);
        iAccessionNumber = aAccessionNumber;
        iAccessionVersion = aAccessionVersion;
        iSpliceIsoform = aSpliceIsoform;
        iSearchDatabase = aSearchDatabase;
        // This replaces the empty default even with null, so aPeptides must be non-null for
        // getPeptides to work.
        iPeptides = aPeptides;
    }

    public String getAccessionNumber() {
        return iAccessionNumber;
    }

    public String getAccessionVersion() {
        return iAccessionVersion;
    }

    public String getSpliceIsoform() {
        return iSpliceIsoform;
    }

    public String getDatabase() {
        return iSearchDatabase;
    }

    public Peptide[] getPeptides() {
        // Copies into a new array sized to the collection, so editing the array leaves the stored
        // peptides alone; an element that is not a Peptide makes toArray throw
        // ArrayStoreException.
        return (Peptide[]) iPeptides.toArray(new Peptide[iPeptides.size()]);
    }
}
