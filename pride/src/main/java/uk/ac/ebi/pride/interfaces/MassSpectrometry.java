/*
 * Read view of one spectrum section: its MS coefficient, comments, peaks, raw-data references and
 * whether it has attributes.
 */
package uk.ac.ebi.pride.interfaces;

import java.util.Collection;

public interface MassSpectrometry {

    int getMSCoefficient();

    String getComments();

    Collection getPeaks();

    Collection getRawDataReferences();

    boolean hasAttributes();
}
