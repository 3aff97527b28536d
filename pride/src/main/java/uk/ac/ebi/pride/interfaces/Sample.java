/*
 * Read view of a sample: its description and name/value attributes.
 */
package uk.ac.ebi.pride.interfaces;

import org.apache.commons.collections.MultiMap;

public interface Sample {

    String getDescription();

    boolean hasAttributes();

    MultiMap getAttributeList();
}
