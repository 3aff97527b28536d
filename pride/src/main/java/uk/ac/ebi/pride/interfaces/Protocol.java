/*
 * Read view of a protocol: its description, the mass spectrometers used, and name/value
 * attributes.
 */
package uk.ac.ebi.pride.interfaces;

import java.util.Collection;

import org.apache.commons.collections.MultiMap;

public interface Protocol {

    String getDescription();

    Collection getMassSpecMachines();

    boolean hasAttributes();

    MultiMap getAttributeList();
}
