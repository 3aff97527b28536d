package uk.ac.ebi.pride.persistence.rdbms.ojb.registration;

import java.util.Date;

import uk.ac.ebi.pride.interfaces.registration.Party;
import uk.ac.ebi.pride.persistence.rdbms.interfaces.Persistable;

/**
 * A party's permission to view an experiment, valid from its start date to its end date; a
 * missing date leaves that side open.
 */
public class ExperimentReadPermissionBean implements Persistable {

    private long iId;

    private long iL_experimentid;

    private long iL_partyid;

    private Party iParty;

    private Date iStartDate;

    private Date iEndDate;

    protected ExperimentReadPermissionBean() {
    }

    /**
     * The dates are kept by reference, not copied.
     */
    public ExperimentReadPermissionBean(Party aParty, Date aStartDate, Date aEndDate) {
        iParty = aParty;
        iStartDate = aStartDate;
        iEndDate = aEndDate;
    }

    public Party getParty() {
        return iParty;
    }

    public boolean isCurrentlyValid() {
        Date now = new Date();
        // Both bounds are inclusive, so a permission whose start equals its end is valid at
        // exactly that instant.
        return (iStartDate == null || !now.before(iStartDate)) && (iEndDate == null || !now.after(iEndDate));
    }
}
