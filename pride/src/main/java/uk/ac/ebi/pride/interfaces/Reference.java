/*
 * Read view of a reference held as a single line of text.
 */
package uk.ac.ebi.pride.interfaces;

public interface Reference {

    String getReferenceLine();
}
