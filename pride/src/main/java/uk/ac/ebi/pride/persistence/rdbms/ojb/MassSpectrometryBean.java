/*
 * Adds a persistence id, an experiment link and attribute beans to a mass spectrometry record.
 * Attributes follow the same two-store rule as the other beans: addAttribute records both an
 * AttributeBean and the superclass attribute, and setSilentAttribute records only the latter.
 * Peaks, comments, the coefficient and raw data references are set through setters on inherited
 * fields. One further raw data reference collection is declared here.
 */
package uk.ac.ebi.pride.persistence.rdbms.ojb;

import java.util.Collection;

import uk.ac.ebi.pride.massspectrometryimplementations.MassSpectrometryImplementation;
import uk.ac.ebi.pride.persistence.rdbms.interfaces.AttributeBeanListHolder;
import uk.ac.ebi.pride.persistence.rdbms.interfaces.Persistable;

public class MassSpectrometryBean extends MassSpectrometryImplementation implements Persistable, AttributeBeanListHolder {

	private long iId;

	private long iL_experimentid;

	protected Collection iAttributeBeans = null;

	/**
	 * The AttributeBean collection must be non-null before this runs. Each call appends a new
	 * bean, even when the same name was already added.
	 */
	public String addAttribute(String aName, String aValue) {
		// need to add to the attribute beans list
		AttributeBean ab = new AttributeBean();
		ab.setL_sourceid(iId);
		ab.setName(aName);
		ab.setValue(aValue);
		iAttributeBeans.add(ab);
		return super.addAttribute(aName, aValue);
	}

	public Collection getAttributeBeans() {
		return iAttributeBeans;
	}

	public void setAttributeBeans(Collection aAttributeBeans) {
		iAttributeBeans = aAttributeBeans;
	}

	/**
	 * Writes only to the superclass attributes, so getAttributeBeans does not reflect this call.
	 */
	public void setSilentAttribute(String aName, String aValue) {
		super.addAttribute(aName, aValue);
	}

	/**
	 * @return Returns the iL_experimentid.
	 */
	public long getL_experimentid() {
		return iL_experimentid;
	}

	/**
	 * @param aL_experimentid
	 *            The iL_experimentid to set.
	 */
	public void setL_experimentid(long aL_experimentid) {
		iL_experimentid = aL_experimentid;
	}

	public long getId() {
		return iId;
	}

	public void setId(long aId) {
		iId = aId;
	}

	public void setComments(String aComments) {
		iComments = aComments;
	}

	public void setMSCoefficient(int aMSCoefficient) {
		iMSCoefficient = aMSCoefficient;
	}

	public void setPeaks(Collection aPeaks) {
		iPeaks = aPeaks;
	}

	/**
	 * Writes the inherited iRawDataRefs field. The iRawDataReferences collection declared below is
	 * a separate field with its own accessors, so setting one leaves the other unchanged.
	 */
	public void setRawDataRefs(Collection aRawDataRefs) {
		iRawDataRefs = aRawDataRefs;
	}

	/**
	 * Starts null and changes only through setiRawDataReferences.
	 */
	protected Collection iRawDataReferences = null;

	/**
	 * @return Returns the iRawDataReferences.
	 */
	public Collection getiRawDataReferences() {
		return iRawDataReferences;
	}

	/**
	 * @param iRawDataReferences
	 *            The iRawDataReferences to set.
	 */
	public void setiRawDataReferences(Collection iRawDataReferences) {
		this.iRawDataReferences = iRawDataReferences;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object anObject) {
		// For an object of exactly this class, equality needs both the superclass result and equal
		// ids.
		boolean result = super.equals(anObject);
		if (result && anObject.getClass().equals(getClass())) {
			MassSpectrometryBean msb = (MassSpectrometryBean) anObject;
			if (msb.iId != iId) {
				result = false;
			}
		}
		return result;
	}

}
