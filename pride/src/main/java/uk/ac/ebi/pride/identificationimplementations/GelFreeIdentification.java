/*
 * Records a gel-free identification: the shared protein fields go to AbstractIdentification, and
 * this class adds the search engine name, its score and threshold, and an int technique code, all
 * set at construction and only read back.
 */
package uk.ac.ebi.pride.identificationimplementations;

import java.util.Collection;

import org.apache.commons.collections.MultiMap;

/**
 * A protein identified without a gel, by a search engine's score.
 */
public class GelFreeIdentification extends AbstractIdentification {

    protected String iSearchEngine;
    protected double iScore;
    /**
     * Stored beside the score as given; nothing here compares the two.
     */
    protected double iThreshold;
    protected int iMSTechnique;

    /**
     * Leaves the numbers at zero, the strings null and the peptides empty.
     */
    protected GelFreeIdentification() {
    }

    public GelFreeIdentification(String aAccessionNumber, String aAccessionVersion, String aSpliceIsoform,
                                 String aSearchDatabase, Collection aPeptides, String aSearchEngine, double aScore,
                                 double aThreshold, int aMSTechnique, MultiMap aAttributes) {
        super(aAccessionNumber, aAccessionVersion, aSpliceIsoform, aSearchDatabase, aPeptides, aAttributes);
        iSearchEngine = aSearchEngine;
        iScore = aScore;
        iThreshold = aThreshold;
        iMSTechnique = aMSTechnique;
    }

    public String getSearchEngine() {
        return iSearchEngine;
    }

    public double getScore() {
        return iScore;
    }

    public double getThreshold() {
        return iThreshold;
    }

    public int getMSTechnique() {
        return iMSTechnique;
    }
}
