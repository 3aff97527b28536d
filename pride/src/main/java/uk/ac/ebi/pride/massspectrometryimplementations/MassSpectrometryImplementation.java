package uk.ac.ebi.pride.massspectrometryimplementations;

import java.util.Collection;
import java.util.UUID;

import uk.ac.ebi.pride.common.AttributeHolder;
import uk.ac.ebi.pride.interfaces.MassSpectrometry;

/**
 * One spectrum section of an experiment. Its peaks are stored apart from it and find it again by
 * its peak-link id, which every new instance gets anew, unique across program runs.
 */
public class MassSpectrometryImplementation extends AttributeHolder implements MassSpectrometry {

    protected String iComments;
    protected int iMSCoefficient;
    protected Collection iPeaks;
    protected Collection iRawDataRefs;
    /**
     * Each new instance draws a fresh random UUID, and this class has no setter for it.
     */
    protected String iUniqueIdPeakLink = UUID.randomUUID().toString();

    /**
     * Defaults to 0; iPeaks and iRawDataRefs stay null until their setters run, so their getters
     * may return null.
     */
    public int getMSCoefficient() {
        return iMSCoefficient;
    }

    public String getComments() {
        return iComments;
    }

    public Collection getPeaks() {
        return iPeaks;
    }

    public Collection getRawDataReferences() {
        return iRawDataRefs;
    }

    public void setiMSCoefficient(int aMSCoefficient) {
        iMSCoefficient = aMSCoefficient;
    }

    public void setiPeaks(Collection aPeaks) {
        iPeaks = aPeaks;
    }

    public void setiRawDataRefs(Collection aRawDataRefs) {
        iRawDataRefs = aRawDataRefs;
    }

    public void setiComments(String aComments) {
        iComments = aComments;
    }

    public String getiUniqueIdPeakLink() {
        return iUniqueIdPeakLink;
    }
}
