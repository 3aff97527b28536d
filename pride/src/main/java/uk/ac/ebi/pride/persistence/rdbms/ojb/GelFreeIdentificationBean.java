/*
 * Adds a persistence id, an experiment link and attribute beans to a gel-free identification. The
 * constructor records the class name for OJB. addAttribute writes to both the superclass
 * attributes and the AttributeBean collection, while setSilentAttribute writes only to the
 * superclass store. The setters expose the inherited fields, such as accession, score, threshold
 * and search settings, so that they can be filled from stored rows.
 */
package uk.ac.ebi.pride.persistence.rdbms.ojb;

import java.util.Collection;

import uk.ac.ebi.pride.identificationimplementations.GelFreeIdentification;
import uk.ac.ebi.pride.persistence.rdbms.interfaces.AttributeBeanListHolder;
import uk.ac.ebi.pride.persistence.rdbms.interfaces.Persistable;

public class GelFreeIdentificationBean extends GelFreeIdentification implements Persistable, AttributeBeanListHolder {

	private long iId;

	private String ojbConcreteClass;

	protected long iL_experimentid;

	protected Collection iAttributeBeans = null;

	/**
	 * Requires setAttributeBeans to have supplied a collection first; while iAttributeBeans is
	 * null, the add call throws.
	 */
	public String addAttribute(String aName, String aValue) {
		// need to add to the attribute beans list
		AttributeBean ab = new AttributeBean();
		// Takes iId as it is now, so a bean created before the id is assigned carries 0.
		ab.setL_sourceid(iId);
		ab.setName(aName);
		ab.setValue(aValue);
		iAttributeBeans.add(ab);
		return super.addAttribute(aName, aValue);
	}

	/**
	 * Leaves the AttributeBean collection untouched and updates only the superclass attribute
	 * store.
	 */
	public void setSilentAttribute(String aName, String aValue) {
		super.addAttribute(aName, aValue);
	}

	public Collection getAttributeBeans() {
		return iAttributeBeans;
	}

	public void setAttributeBeans(Collection aAttributeBeans) {
		iAttributeBeans = aAttributeBeans;
	}

	/**
	 * Sets the concrete class name used by OJB.
	 */
	public GelFreeIdentificationBean() {
		// Holds the fully qualified name,
		// uk.ac.ebi.pride.persistence.rdbms.ojb.GelFreeIdentificationBean. OJB reads a field named
		// ojbConcreteClass to decide which class to create for a stored row.
		ojbConcreteClass = GelFreeIdentificationBean.class.getName();
	}

	public String getAccessionNumber() {
		return iAccessionNumber;
	}

	public void setAccessionNumber(String aAccessionNumber) {
		iAccessionNumber = aAccessionNumber;
	}

	public String getAccessionVersion() {
		return iAccessionVersion;
	}

	public void setAccessionVersion(String aAccessionVersion) {
		iAccessionVersion = aAccessionVersion;
	}

	public int getMSTechnique() {
		return iMSTechnique;
	}

	public void setMSTechnique(int aMSTechnique) {
		iMSTechnique = aMSTechnique;
	}

	public void setPeptides(Collection aPeptides) {
		iPeptides = aPeptides;
	}

	public double getScore() {
		return iScore;
	}

	public void setScore(double aScore) {
		iScore = aScore;
	}

	public String getSearchDatabase() {
		return iSearchDatabase;
	}

	public void setSearchDatabase(String aSearchDatabase) {
		iSearchDatabase = aSearchDatabase;
	}

	public String getSearchEngine() {
		return iSearchEngine;
	}

	public void setSearchEngine(String aSearchEngine) {
		iSearchEngine = aSearchEngine;
	}

	public String getSpliceIsoform() {
		return iSpliceIsoform;
	}

	public void setSpliceIsoform(String aSpliceIsoform) {
		iSpliceIsoform = aSpliceIsoform;
	}

	public double getThreshold() {
		return iThreshold;
	}

	public void setThreshold(double aThreshold) {
		iThreshold = aThreshold;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object anObject) {
		// Superclass equality must hold, and for an object of exactly this class the ids must also
		// match.
		boolean result = super.equals(anObject);
		if (result && anObject.getClass().equals(getClass())) {
			GelFreeIdentificationBean gfib = (GelFreeIdentificationBean) anObject;
			if (gfib.iId != iId) {
				result = false;
			}
		}
		return result;
	}

}
