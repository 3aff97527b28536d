/*
 * Makes a gel location persistable, with setters for the inherited x and y coordinates and an id
 * that enters into equality.
 */
package uk.ac.ebi.pride.persistence.rdbms.ojb;

import uk.ac.ebi.pride.identificationimplementations.GelLocationImplementation;
import uk.ac.ebi.pride.persistence.rdbms.interfaces.Persistable;

public class GelLocationImplementationBean extends GelLocationImplementation implements Persistable {

	private long iId;

	public double getXCoordinate() {
		return iXCoordinate;
	}

	public void setXCoordinate(double aXCoordinate) {
		iXCoordinate = aXCoordinate;
	}

	public double getYCoordinate() {
		return iYCoordinate;
	}

	public void setYCoordinate(double aYCoordinate) {
		iYCoordinate = aYCoordinate;
	}

	/**
	 * Superclass equality must hold, and when both objects are of exactly this class their iId
	 * values must also be equal.
	 */
	public boolean equals(Object anObject) {
		boolean result = super.equals(anObject);
		if (result && anObject.getClass().equals(getClass())) {
			GelLocationImplementationBean glib = (GelLocationImplementationBean) anObject;
			if (glib.iId != iId) {
				result = false;
			}
		}
		return result;
	}
}
