/*
 * Represents one identified peptide: its sequence, its start in the protein, its modifications and
 * the unique number of the peak it was matched to. Besides the plain getters, it derives an
 * inclusive end position and a display string with modification codes, and both read the stored
 * sequence and list on each call.
 */
package uk.ac.ebi.pride.identificationimplementations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import uk.ac.ebi.pride.interfaces.Peptide;

public class PeptideImplementation implements Peptide {

    protected long iPeakUniqueNumberReference;
    protected String iSequence;
    protected int iStart;
    protected Collection iModifications;

    /**
     * @param aModifications null for none.
     */
    public PeptideImplementation(long aPeakUniqueNumberReference, String aSequence, int aStart,
                                 Collection aModifications) {
        iPeakUniqueNumberReference = aPeakUniqueNumberReference;
        iSequence = aSequence;
        iStart = aStart;
        // Null becomes an empty list, so getSequenceWithModifications can always iterate.
        iModifications = aModifications == null ? new ArrayList() : aModifications;
    }

    public String getSequence() {
        return iSequence;
    }

    public int getStart() {
        return iStart;
    }

    public int getEnd() {
        // The end is inclusive: a start of 5 with a 7-letter sequence gives 5 + 7 - 1 = 11.
        return iStart + iSequence.length() - 1;
    }

    public Collection getModifications() {
        return iModifications;
    }

    public long getPeakUniqueNumberReference() {
        return iPeakUniqueNumberReference;
    }

    /**
     * The sequence between "NH2-" and "-COOH", each modification's code in angle brackets after
     * the residue at its location; a modification at location 0 takes the place of "NH2".
     */
    public String getSequenceWithModifications() {
        String nTerminus = "NH2";
        StringBuffer residues = new StringBuffer();
        for (int location = 0; location <= iSequence.length(); location++) {
            if (location > 0) {
                residues.append(iSequence.charAt(location - 1));
            }
            // Every element must be a ModificationImplementation, else ClassCastException;
            // locations above the sequence length are never reached and so never shown.
            for (Iterator iterator = iModifications.iterator(); iterator.hasNext();) {
                ModificationImplementation modification = (ModificationImplementation) iterator.next();
                if (modification.iLocation != location) {
                    continue;
                }
                if (location == 0) {
                    // With several modifications at location 0, the last one in iteration order
                    // wins.
                    nTerminus = modification.iTemplate.iCode;
                } else {
                    residues.append('<').append(modification.iTemplate.iCode).append('>');
                }
            }
        }
        // For sequence "AC" with code X at location 0 and code Y at location 2, the result is
        // X-AC<Y>-COOH.
        return nTerminus + "-" + residues + "-COOH";
    }
}
