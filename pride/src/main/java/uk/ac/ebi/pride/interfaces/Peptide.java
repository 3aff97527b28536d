/*
 * Read view of a peptide: its sequence, span, modifications, matched peak number and
 * modified-sequence text.
 */
package uk.ac.ebi.pride.interfaces;

import java.util.Collection;

public interface Peptide {

    String getSequence();

    int getStart();

    int getEnd();

    Collection getModifications();

    long getPeakUniqueNumberReference();

    String getSequenceWithModifications();
}
