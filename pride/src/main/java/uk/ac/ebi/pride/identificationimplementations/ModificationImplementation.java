package uk.ac.ebi.pride.identificationimplementations;

import uk.ac.ebi.pride.interfaces.Modification;

/**
 * A modification at a 1-based residue location of a peptide; location 0 is the N-terminus.
 */
public class ModificationImplementation implements Modification {

    protected ModificationTemplate iTemplate;
    /**
     * Read directly by PeptideImplementation, which only renders locations 0 through the sequence
     * length.
     */
    protected int iLocation;

    public ModificationImplementation(ModificationTemplate aTemplate, int aLocation) {
        iTemplate = aTemplate;
        iLocation = aLocation;
    }
}
