/*
 * Adds persistence ids, attribute beans, dates and access checks to an experiment. Adding an
 * attribute writes it twice: once to the superclass store and once as an AttributeBean in a
 * collection, which must be supplied through setAttributeBeans first. The silent setter writes
 * only to the superclass store. Publication and verification state come from two dates, which are
 * stored as java.sql.Date. Viewing rights combine the submitter with each currently valid read
 * permission; a collaboration's permission adds all of its members. isPermittedToView builds that
 * set and then matches people by party id.
 */
package uk.ac.ebi.pride.persistence.rdbms.ojb;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import uk.ac.ebi.pride.experimentimplementation.SimpleExperiment;
import uk.ac.ebi.pride.interfaces.Protocol;
import uk.ac.ebi.pride.interfaces.Sample;
import uk.ac.ebi.pride.interfaces.registration.Collaboration;
import uk.ac.ebi.pride.interfaces.registration.Party;
import uk.ac.ebi.pride.interfaces.registration.Person;
import uk.ac.ebi.pride.persistence.rdbms.interfaces.AttributeBeanListHolder;
import uk.ac.ebi.pride.persistence.rdbms.interfaces.Persistable;
import uk.ac.ebi.pride.persistence.rdbms.ojb.registration.CollaborationBean;
import uk.ac.ebi.pride.persistence.rdbms.ojb.registration.ExperimentReadPermissionBean;
import uk.ac.ebi.pride.persistence.rdbms.ojb.registration.PersonBean;

public class ExperimentBean extends SimpleExperiment implements Persistable, AttributeBeanListHolder {

    private long iId;

    private long iL_sampleid;

    private long iL_protocolid;

    private long iSubmitter;

    protected Person submitter;

    /**
     * Starts null, so addAttribute throws until a collection is supplied.
     */
    protected Collection iAttributeBeans = null;

    public Collection getAttributeBeans() {
        return iAttributeBeans;
    }

    public void setAttributeBeans(Collection aAttributeBeans) {
        iAttributeBeans = aAttributeBeans;
    }

    public void setSilentAttribute(String aName, String aValue) {
        // Skips the AttributeBean step, so the attribute bean collection is unchanged.
        super.addAttribute(aName, aValue);
    }

    public String addAttribute(String aName, String aValue) {
        // need to add to the attribute beans list
        AttributeBean ab = new AttributeBean();
        // Copies the id as it is now. If the experiment has no id yet, the bean carries 0, the
        // default for a long field.
        ab.setL_sourceid(iId);
        ab.setName(aName);
        ab.setValue(aValue);
        iAttributeBeans.add(ab);
        // Returns whatever the superclass addAttribute returns, after the bean has been added.
        return super.addAttribute(aName, aValue);
    }

    public long getId() {
        return iId;
    }

    public void setId(long aId) {
        iId = aId;
    }

    public long getL_protocolid() {
        return iL_protocolid;
    }

    public void setL_protocolid(long aL_protocolid) {
        iL_protocolid = aL_protocolid;
    }

    public long getL_sampleid() {
        return iL_sampleid;
    }

    public void setL_sampleid(long aL_sampleid) {
        iL_sampleid = aL_sampleid;
    }

    public String getContact() {
        return iContact;
    }

    public void setMassSpectrometryData(Collection aMassSpectrometryData) {
        iMassSpectrometryData = aMassSpectrometryData;
    }

    public void setAccession(String aAccession) {
        iAccession = aAccession;
    }

    public void setReferences(Collection aReferences) {
        iReferences = aReferences;
    }

    public void setContact(String aContact) {
        iContact = aContact;
    }

    public Collection getViewPermissions() {
        return viewPermissions;
    }

    public String getDescription() {
        return iDescription;
    }

    public void setDescription(String aDescription) {
        iDescription = aDescription;
    }

    public Collection getIdentifications() {
        return iIdentifications;
    }

    public void setIdentifications(Collection aIdentifications) {
        iIdentifications = aIdentifications;
    }

    public String getLocation() {
        return iLocation;
    }

    public void setLocation(String aLocation) {
        iLocation = aLocation;
    }

    public Protocol getProtocol() {
        return iProtocol;
    }

    public void setProtocol(Protocol aProtocol) {
        iProtocol = aProtocol;
    }

    public Sample getSample() {
        return iSample;
    }

    public void setSample(Sample aSample) {
        iSample = aSample;
    }

    public String getShortlabel() {
        return iShortLabel;
    }

    public void setShortlabel(String aShortlabel) {
        iShortLabel = aShortlabel;
    }

    public String getTitle() {
        return iTitle;
    }

    public void setTitle(String aTitle) {
        iTitle = aTitle;
    }

    public Date getPublicDate() {
        return iPublicDate;
    }

    public void setPublicDate(Date publicDate) {
        // A null date stays null, which makes isPublic return false.
        if (publicDate == null) {
            iPublicDate = null;
        } else {
            // Stores only the millisecond value, as a new java.sql.Date. Later changes to the
            // caller's Date object therefore do not reach this bean.
            iPublicDate = new java.sql.Date(publicDate.getTime());
        }
    }

    public boolean isPublic() {
        if (iPublicDate == null) {
            return false;
        }
        Date now = new Date();
        // Public once the current time reaches the public date. For example, with a public date of
        // 1000 ms and a current time of 999 ms this returns false; from 1000 ms on it returns
        // true.
        return now.getTime() >= iPublicDate.getTime();
    }

    public Date getVerifiedDate() {
        return iVerifiedDate;
    }

    public void setVerifiedDate(Date verifiedDate) {
        if (verifiedDate == null) {
            iVerifiedDate = null;
        } else {
            iVerifiedDate = new java.sql.Date(verifiedDate.getTime());
        }
    }

    public boolean isVerified() {
        // Any non-null verified date counts as verified, with no comparison to the current time.
        return iVerifiedDate != null;
    }

    /**
     * Gets the submitter responsible for the experiment.
     */
    public Person getSubmitter() {
        return submitter;
    }

    public void setSubmitter(Person person) {
        submitter = person;
    }

    /**
     * This function determines which people should be able to view the experiment. This includes the submitter, and any
     * one that the submitter granted read permission. This also includes any one that the user granted read permission
     * too as a result of a collaboration.
     */
    public Collection getPermittedPeople() {
        // A HashSet, so a person who qualifies in several ways, such as the submitter who is also
        // a collaboration member, appears once, as far as their equals allows.
        Collection permittedPeople = new HashSet();
        // add the submitter to permitted people
        if (null != getSubmitter()) {
            permittedPeople.add(getSubmitter());
        }
        // viewPermissions is an inherited field that must not be null here. Each element is cast
        // to ExperimentReadPermissionBean, so any other element type raises ClassCastException.
        Iterator viewPermission = viewPermissions.iterator();
        while (viewPermission.hasNext()) {
            // each is a party's permission to view this experiment

            ExperimentReadPermissionBean erpb = (ExperimentReadPermissionBean) viewPermission.next();

            // make sure that it is currently valid
            if (erpb.isCurrentlyValid()) {

                // is it permission given individually or because of
                // collaboration
                Party party = erpb.getParty();
                // A party that is neither a Person nor a Collaboration is skipped. A permission
                // that is not currently valid adds no one.
                if (party instanceof Person) {
                    permittedPeople.add(party);
                } else if (party instanceof Collaboration) {
                    // Every Collaboration here must be a CollaborationBean, or the cast fails.
                    CollaborationBean cb = (CollaborationBean) party;
                    permittedPeople.addAll(cb.getCollaborationMembers(0, true));
                }
            }
        }
        return permittedPeople;
    }

    /**
     * Determine if the person given by id is amongst the list of people permited to view this experiment
     *
     * @return true if permited, else false
     */
    public boolean isPermittedToView(Person person) {
        // The argument must be a PersonBean. Any other Person type throws ClassCastException, and
        // null throws NullPointerException at the comparison, but only if the permitted set is not
        // empty.
        PersonBean pb = (PersonBean) person;
        Iterator iterator = getPermittedPeople().iterator();
        while (iterator.hasNext()) {
            Object obToCompare = iterator.next();
            // Entries that are not PersonBean are ignored. Among them could be collaboration
            // members of another type.
            if (!(obToCompare instanceof PersonBean)) {
                continue;
            }
            PersonBean personToCompare = (PersonBean) obToCompare;
            // Compares by party id, not by object identity. A PersonBean loaded separately with
            // party id 7 matches a permitted PersonBean with party id 7.
            if (pb.getPartyId() == personToCompare.getPartyId()) {
                return true;
            }
        }
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object anObject) {
        // Same rule as in the other beans: superclass equality first, then the ids must match when
        // both objects are of exactly this class.
        boolean result = super.equals(anObject);
        if (result && anObject.getClass().equals(getClass())) {
            ExperimentBean eb = (ExperimentBean) anObject;
            if (eb.iId != iId) {
                result = false;
            }
        }
        return result;
    }

}
