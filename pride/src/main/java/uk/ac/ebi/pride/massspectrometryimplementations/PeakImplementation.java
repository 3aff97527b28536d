package uk.ac.ebi.pride.massspectrometryimplementations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import uk.ac.ebi.pride.interfaces.Peak;

/**
 * A peak with its daughter peaks. Stored flat, a peak tree keeps its shape in nested-set bounds:
 * each peak's left and right bounds enclose those of its daughters.
 */
public class PeakImplementation implements Peak {

    protected long iUniqueNumber;
    protected double iMassToCharge;
    protected double iIntensity;
    protected int iChargeState;
    protected Collection iDaughterPeaks;
    protected Double iDaughterPeaksMzPlusMinus;
    /**
     * Nested-set bounds, 0 until set; transformToLinearCollection sets them only on the copies it
     * returns.
     */
    protected long iLeftBound;
    protected long iRightBound;

    protected PeakImplementation() {
    }

    /**
     * A null daughter collection means no daughters; both bounds start at 0.
     */
    public PeakImplementation(long aUniqueNumber, double aMassToCharge, double aIntensity, int aChargeState,
                              Collection aDaughterPeaks, Double aDaughterPeaksMzPlusMinus) {
        iUniqueNumber = aUniqueNumber;
        iMassToCharge = aMassToCharge;
        iIntensity = aIntensity;
        iChargeState = aChargeState;
        iDaughterPeaks = aDaughterPeaks;
        iDaughterPeaksMzPlusMinus = aDaughterPeaksMzPlusMinus;
    }

    public long getUniqueNumber() {
        return iUniqueNumber;
    }

    public double getMassToCharge() {
        return iMassToCharge;
    }

    public double getIntensity() {
        return iIntensity;
    }

    public int getChargeState() {
        return iChargeState;
    }

    public Collection getDaughterPeaks() {
        return iDaughterPeaks;
    }

    public Double getDaughterPeaksMzPlusMinus() {
        return iDaughterPeaksMzPlusMinus;
    }

    public long getLeftBound() {
        return iLeftBound;
    }

    public void setLeftBound(long aLeftBound) {
        iLeftBound = aLeftBound;
    }

    public long getRightBound() {
        return iRightBound;
    }

    public void setRightBound(long aRightBound) {
        iRightBound = aRightBound;
    }

    /**
     * Flattens this peak and its daughters, depth first, into copies without children that carry
     * consecutive nested-set bounds from aLeftBound on: a lone peak gets (aLeftBound, aLeftBound + 1).
     */
    public Collection transformToLinearCollection(long aLeftBound) {
        // From a root with two lone daughters and aLeftBound 1, the list is root (1, 6), first
        // daughter (2, 3) and second daughter (4, 5).
        Collection result = new ArrayList();
        addToLinearCollection(result, aLeftBound);
        return result;
    }

    /**
     * @return this peak's right bound.
     */
    private long addToLinearCollection(Collection aResult, long aLeftBound) {
        // Added before its daughters are visited, so the list is in pre-order, with each parent
        // ahead of its daughters.
        PeakImplementation copy = deepCopyWithoutChildren();
        copy.setLeftBound(aLeftBound);
        aResult.add(copy);
        long bound = aLeftBound + 1;
        if (iDaughterPeaks != null) {
            for (Iterator iterator = iDaughterPeaks.iterator(); iterator.hasNext();) {
                // Each daughter starts one past the previous right bound. Every daughter must be a
                // PeakImplementation or the cast throws ClassCastException. Depth is limited by
                // the call stack.
                bound = ((PeakImplementation) iterator.next()).addToLinearCollection(aResult, bound) + 1;
            }
        }
        // Set only after every daughter is numbered; this peak's own bounds never change here.
        copy.setRightBound(bound);
        return bound;
    }

    /**
     * A copy of this peak, bounds included, without daughter peaks.
     */
    public PeakImplementation deepCopyWithoutChildren() {
        // The copy gets no daughter collection, so it shares no collection with this peak.
        PeakImplementation copy = new PeakImplementation(iUniqueNumber, iMassToCharge, iIntensity, iChargeState,
                null, iDaughterPeaksMzPlusMinus);
        copy.setLeftBound(iLeftBound);
        copy.setRightBound(iRightBound);
        return copy;
    }
}
