package uk.ac.ebi.pride.persistence.rdbms.ojb.registration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import uk.ac.ebi.pride.interfaces.registration.Collaboration;
import uk.ac.ebi.pride.interfaces.registration.Person;
import uk.ac.ebi.pride.persistence.rdbms.interfaces.Persistable;

/**
 * A collaboration of parties: persons and other collaborations.
 */
public class CollaborationBean implements Collaboration, Persistable {

    /**
     * The same kind of party id as PersonBean holds.
     */
    private long iPartyId;

    /**
     * Empty by default, so getCollaborationMembers returns an empty list rather than failing.
     */
    private Collection iMembers = new ArrayList();

    protected CollaborationBean() {
    }

    public CollaborationBean(Collection aMembers) {
        // The collection is kept as given, not copied.
        iMembers = aMembers;
    }

    /**
     * The persons among the members; with aIncludeSubCollaborations also the persons of member
     * collaborations, on every level below.
     *
     * @param aDepth the depth reached, 0 for this collaboration.
     */
    public Collection getCollaborationMembers(int aDepth, boolean aIncludeSubCollaborations) {
        Collection people = new ArrayList();
        for (Iterator iterator = iMembers.iterator(); iterator.hasNext();) {
            Object member = iterator.next();
            // Members that are neither a Person nor a CollaborationBean are ignored. A person
            // reached along several paths is added once per path.
            if (member instanceof Person) {
                people.add(member);
            } else if (aIncludeSubCollaborations && member instanceof CollaborationBean) {
                // aDepth grows by one per level but sets no limit on the recursion.
                people.addAll(((CollaborationBean) member).getCollaborationMembers(aDepth + 1, true));
            }
        }
        return people;
    }
}
