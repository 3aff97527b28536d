/*
 * A Party standing for one person; it adds no methods.
 */
package uk.ac.ebi.pride.interfaces.registration;

public interface Person extends Party {
}
