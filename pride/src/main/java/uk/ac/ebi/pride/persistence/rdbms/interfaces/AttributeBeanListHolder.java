/*
 * Exposes an object's attribute bean collection and a name-value attribute setter.
 */
package uk.ac.ebi.pride.persistence.rdbms.interfaces;

import java.util.Collection;

public interface AttributeBeanListHolder {

	public Collection getAttributeBeans();

	public void setSilentAttribute(String aName, String aValue);
}
