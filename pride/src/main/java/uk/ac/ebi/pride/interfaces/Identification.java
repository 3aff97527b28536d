/*
 * Minimal read view of an identification: its accession, peptides and attributes.
 */
package uk.ac.ebi.pride.interfaces;

import org.apache.commons.collections.MultiMap;

public interface Identification {

    String getAccessionNumber();

    Peptide[] getPeptides();

    MultiMap getAttributeList();
}
