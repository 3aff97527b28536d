package uk.ac.ebi.pride.identificationimplementations;

import java.util.HashMap;

/**
 * A kind of modification: its title, its code in a modified sequence and its mass deltas by
 * residue (each {monoisotopic, average}).
 */
public class ModificationTemplate {

    protected String iTitle;
    /**
     * Read directly by PeptideImplementation and written between angle brackets in the modified
     * sequence.
     */
    protected String iCode;
    protected HashMap iMassDeltas;

    public ModificationTemplate(String aTitle, String aCode, HashMap aMassDeltas) {
        iTitle = aTitle;
        iCode = aCode;
        iMassDeltas = aMassDeltas;
    }
}
