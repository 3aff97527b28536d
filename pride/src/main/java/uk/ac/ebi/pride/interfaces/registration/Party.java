package uk.ac.ebi.pride.interfaces.registration;

/**
 * Someone who can be granted permissions: a person or a collaboration.
 */
public interface Party {
}
