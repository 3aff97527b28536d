/*
 * Holds a protocol's description and its collection of mass spectrometers, and passes the
 * attribute multimap up to AttributeHolder. Both fields keep the references given to the
 * constructor and are returned unchanged by their getters.
 */
package uk.ac.ebi.pride.protocolimplementation;

import java.util.Collection;

import org.apache.commons.collections.MultiMap;

import uk.ac.ebi.pride.common.AttributeHolder;
import uk.ac.ebi.pride.interfaces.Protocol;

public class ProtocolImplementation extends AttributeHolder implements Protocol {

    protected Collection iMassSpecMachines;

    protected String iDescription;

    public ProtocolImplementation(Collection aMassSpecMachines, String aDescription, MultiMap aAttributes) {
        super(aAttributes);
        iMassSpecMachines = aMassSpecMachines;
        iDescription = aDescription;
    }

    public String getDescription() {
        return iDescription;
    }

    public Collection getMassSpecMachines() {
        return iMassSpecMachines;
    }
}
