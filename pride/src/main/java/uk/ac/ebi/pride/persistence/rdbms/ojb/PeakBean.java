/*
 * Makes a peak persistable, with an id, a link to a mass spectrometry record and setters for the
 * inherited peak fields. deepCopyWithoutChildren builds a new PeakBean from the scalar fields and
 * bounds alone, so the copy has no children.
 */
package uk.ac.ebi.pride.persistence.rdbms.ojb;

import uk.ac.ebi.pride.massspectrometryimplementations.PeakImplementation;
import uk.ac.ebi.pride.persistence.rdbms.interfaces.Persistable;

public class PeakBean extends PeakImplementation implements Persistable {

	private long iId;

	/**
	 * Starts at -1 and keeps that value until setiL_massspectrometryid is called;
	 * deepCopyWithoutChildren does not copy it.
	 */
	protected long iL_massspectrometryid = -1;

	public long getId() {
		return iId;
	}

	public void setId(long aId) {
		iId = aId;
	}

	public void setUniqueNumber(long aUniqueNumber) {
		iUniqueNumber = aUniqueNumber;
	}

	/**
	 * This overload stores the Double reference as given, including null.
	 */
	public void setDaughterPeaksMzPlusMinus(Double daughterPeaksMzPlusMinus) {
		iDaughterPeaksMzPlusMinus = daughterPeaksMzPlusMinus;
	}

	/**
	 * This overload boxes the primitive, so the field is never null after this call.
	 */
	public void setDaughterPeaksMzPlusMinus(double daughterPeaksMzPlusMinus) {
		iDaughterPeaksMzPlusMinus = new Double(daughterPeaksMzPlusMinus);
	}

	public void setChargeState(int aChargeState) {
		iChargeState = aChargeState;
	}

	public void setIntensity(double aIntensity) {
		iIntensity = aIntensity;
	}

	public void setMassToCharge(double aMassToCharge) {
		iMassToCharge = aMassToCharge;
	}

	/**
	 * @param iL_massspectrometryid
	 *            The iL_massspectrometryid to set.
	 */
	public void setiL_massspectrometryid(long iL_massspectrometryid) {
		this.iL_massspectrometryid = iL_massspectrometryid;
	}

	/**
	 * @return Returns the iL_massspectrometryid.
	 */
	public long getiL_massspectrometryid() {
		return iL_massspectrometryid;
	}

	public boolean equals(Object anObject) {
		boolean result = super.equals(anObject);
		if (result && anObject.getClass().equals(getClass())) {
			PeakBean pb = (PeakBean) anObject;
			if (pb.iId != iId) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * This creates a deep copy but also sets all of the children to null.
	 */
	public PeakImplementation deepCopyWithoutChildren() {
		// Copies the id as well as the other fields, so the copy has the same iId as this peak.
		PeakBean newMe = new PeakBean();
		newMe.setChargeState(iChargeState);
		newMe.setDaughterPeaksMzPlusMinus(getDaughterPeaksMzPlusMinus());
		newMe.setId(iId);
		newMe.setIntensity(iIntensity);
		newMe.setMassToCharge(iMassToCharge);
		newMe.setUniqueNumber(iUniqueNumber);
		// Copies the left and right bounds as well. These are the values that
		// transformToLinearCollection assigns when flattening a peak tree.
		newMe.setLeftBound(this.getLeftBound());
		newMe.setRightBound(this.getRightBound());
		return newMe;
	}
}
