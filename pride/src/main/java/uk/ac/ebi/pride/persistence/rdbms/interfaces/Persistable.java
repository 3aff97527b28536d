package uk.ac.ebi.pride.persistence.rdbms.interfaces;

/**
 * This is nothing more than an interface that is used for specifying which classes should be present in the OJB mapping
 * file.
 */

public interface Persistable {
}
