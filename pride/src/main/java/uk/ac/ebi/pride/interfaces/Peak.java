/*
 * Read view of a peak and its daughter peaks, with their m/z plus-minus value.
 */
package uk.ac.ebi.pride.interfaces;

import java.util.Collection;

public interface Peak {

    long getUniqueNumber();

    double getMassToCharge();

    double getIntensity();

    int getChargeState();

    Collection getDaughterPeaks();

    Double getDaughterPeaksMzPlusMinus();
}
