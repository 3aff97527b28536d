package uk.ac.ebi.pride.interfaces;

/**
 * A modification of a peptide residue.
 */
public interface Modification {
}
