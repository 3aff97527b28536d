package uk.ac.ebi.pride.common;

import org.apache.commons.collections.MultiHashMap;
import org.apache.commons.collections.MultiMap;

/**
 * The name/value attribute list shared by the experiment model's elements; never null.
 */
public abstract class AttributeHolder {

    /**
     * Starts empty, so instances built by the no-argument constructor can take attributes and
     * report none without a null check.
     */
    protected MultiMap iAttributes = new MultiHashMap();

    protected AttributeHolder() {
    }

    protected AttributeHolder(MultiMap aAttributes) {
        setAttributeList(aAttributes);
    }

    /**
     * @return the value added.
     */
    public String addAttribute(String aName, String aValue) {
        // A repeated name keeps every value added under it rather than replacing the earlier one.
        iAttributes.put(aName, aValue);
        return aValue;
    }

    public boolean hasAttributes() {
        return !iAttributes.isEmpty();
    }

    /**
     * Returns the live map, so changes made through it change this holder.
     */
    public MultiMap getAttributeList() {
        return iAttributes;
    }

    /**
     * A null list leaves an empty one.
     */
    public void setAttributeList(MultiMap aAttributes) {
        iAttributes = aAttributes == null ? new MultiHashMap() : aAttributes;
    }
}
