/*
 * Read view of a reference to raw data and of whom to contact about it.
 */
package uk.ac.ebi.pride.interfaces;

public interface RawDataReference {

    String getAccessionNumber();

    String getReferenceURI();

    String getResponsiblePerson();

    String getContactEmail();
}
