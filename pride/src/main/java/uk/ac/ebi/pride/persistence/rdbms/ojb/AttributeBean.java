/*
 * Holds one name-value attribute as a persistable record: its own id, the id of the owning record,
 * a name and a value. The addAttribute methods of the bean classes in this package create it and
 * copy their own id into it as the source id.
 */
package uk.ac.ebi.pride.persistence.rdbms.ojb;

import uk.ac.ebi.pride.persistence.rdbms.interfaces.Persistable;

public class AttributeBean implements Persistable {

    private long iId;

    private long iL_sourceid;

    private String iName = null;

    private String iValue = null;

    public long getId() {
        return iId;
    }

    public void setId(long aId) {
        iId = aId;
    }

    public long getL_sourceid() {
        return iL_sourceid;
    }

    public void setL_sourceid(long aL_sourceID) {
        iL_sourceid = aL_sourceID;
    }

    public String getName() {
        return iName;
    }

    public void setName(String aName) {
        iName = aName;
    }

    public String getValue() {
        return iValue;
    }

    public void setValue(String aValue) {
        iValue = aValue;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object anObject) {
        // Equal only when the superclass equality holds; if the other object is of exactly this
        // class, the ids must also match, and otherwise the superclass result stands.
        boolean result = super.equals(anObject);
        if (result && anObject.getClass().equals(getClass())) {
            AttributeBean ab = (AttributeBean) anObject;
            if (ab.iId != iId) {
                result = false;
            }
        }
        return result;
    }

}
