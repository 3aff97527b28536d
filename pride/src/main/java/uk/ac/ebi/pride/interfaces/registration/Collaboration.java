package uk.ac.ebi.pride.interfaces.registration;

/**
 * A group of parties.
 */
public interface Collaboration extends Party {
}
