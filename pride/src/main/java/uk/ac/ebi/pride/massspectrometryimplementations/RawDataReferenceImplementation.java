/*
 * Holds one raw-data reference (its accession, URI, responsible person and contact e-mail), fixed
 * at construction and returned unchanged.
 */
package uk.ac.ebi.pride.massspectrometryimplementations;

import uk.ac.ebi.pride.interfaces.RawDataReference;

public class RawDataReferenceImplementation implements RawDataReference {

    protected String iAccessionNumber;
    protected String iContactEmail;
    protected String iReferenceURI;
    protected String iResponsiblePerson;

    /**
     * The argument order differs from the getters: the e-mail comes second and the URI third, and
     * because all four are strings a swap still compiles.
     */
    public RawDataReferenceImplementation(String aAccessionNumber, String aContactEmail, String aReferenceURI,
                                          String aResponsiblePerson) {
        iAccessionNumber = aAccessionNumber;
        iContactEmail = aContactEmail;
        iReferenceURI = aReferenceURI;
        iResponsiblePerson = aResponsiblePerson;
    }

    public String getAccessionNumber() {
        return iAccessionNumber;
    }

    public String getReferenceURI() {
        return iReferenceURI;
    }

    public String getResponsiblePerson() {
        return iResponsiblePerson;
    }

    public String getContactEmail() {
        return iContactEmail;
    }
}
