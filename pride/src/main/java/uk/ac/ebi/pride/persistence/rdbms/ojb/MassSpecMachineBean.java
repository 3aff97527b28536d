/*
 * Adds a persistence id, a protocol link and attribute beans to a mass spectrometer machine
 * description. addAttribute writes to both the superclass store and an AttributeBean collection,
 * which must be set first. setSilentAttribute writes only to the superclass. The setters fill the
 * inherited manufacturer, model, source type, spectrometer type and comments.
 */
package uk.ac.ebi.pride.persistence.rdbms.ojb;

import java.util.Collection;

import uk.ac.ebi.pride.massspecmachineimplementation.MassSpecMachineImplementation;
import uk.ac.ebi.pride.persistence.rdbms.interfaces.AttributeBeanListHolder;
import uk.ac.ebi.pride.persistence.rdbms.interfaces.Persistable;

public class MassSpecMachineBean extends MassSpecMachineImplementation implements Persistable, AttributeBeanListHolder {

	private long iId;

	private long iL_protocolid;

	protected Collection iAttributeBeans = null;

	/**
	 * Throws while iAttributeBeans is null, so setAttributeBeans must run before this. The new
	 * bean takes the machine's current id as its source id, which is 0 if none has been set.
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

	/**
	 * Does not create an AttributeBean, so the attribute bean collection keeps its current
	 * contents.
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
	 * @return Returns the iL_protocolid.
	 */
	public long getL_protocolid() {
		return iL_protocolid;
	}

	/**
	 * @param aL_protocolid
	 *            The iL_protocolid to set.
	 */
	public void setL_protocolid(long aL_protocolid) {
		iL_protocolid = aL_protocolid;
	}

	public long getId() {
		return iId;
	}

	public void setId(long aId) {
		iId = aId;
	}

	public void setManufacturer(String aManufacturer) {
		iManufacturer = aManufacturer;
	}

	public void setModel(String aModel) {
		iModel = aModel;
	}

	public void setSourceType(String aSourceType) {
		iSourceType = aSourceType;
	}

	public void setSpectrometerType(String aSpectrometerType) {
		iSpectrometerType = aSpectrometerType;
	}

	public void setComments(String aComments) {
		iComments = aComments;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object anObject) {
		// Returns false whenever the superclass equality fails. Otherwise, for an object of
		// exactly this class, it also requires equal ids.
		boolean result = super.equals(anObject);
		if (result && anObject.getClass().equals(getClass())) {
			MassSpecMachineBean msmb = (MassSpecMachineBean) anObject;
			if (msmb.iId != iId) {
				result = false;
			}
		}
		return result;
	}

}
