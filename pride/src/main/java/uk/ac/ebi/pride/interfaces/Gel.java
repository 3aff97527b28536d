/*
 * Read view of a gel, reduced to its link string.
 */
package uk.ac.ebi.pride.interfaces;

public interface Gel {

    String getGelLink();
}
