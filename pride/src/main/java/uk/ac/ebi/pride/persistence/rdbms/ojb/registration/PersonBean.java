package uk.ac.ebi.pride.persistence.rdbms.ojb.registration;

import uk.ac.ebi.pride.interfaces.registration.Person;
import uk.ac.ebi.pride.persistence.rdbms.interfaces.Persistable;

/**
 * A person, known by the party id that persons and collaborations share.
 */
public class PersonBean implements Person, Persistable {

    /**
     * This class has no setter, so the value stays 0 unless written by other means.
     */
    private long iPartyId;

    public long getPartyId() {
        return iPartyId;
    }
}
