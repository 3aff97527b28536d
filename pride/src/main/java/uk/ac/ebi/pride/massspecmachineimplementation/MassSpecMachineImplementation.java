/*
 * Holds a mass spectrometer's manufacturer, model, source type, spectrometer type and comments,
 * with name/value attributes from AttributeHolder. The public constructor sets every value, and
 * the getters only read them back.
 */
package uk.ac.ebi.pride.massspecmachineimplementation;

import org.apache.commons.collections.MultiMap;

import uk.ac.ebi.pride.common.AttributeHolder;
import uk.ac.ebi.pride.interfaces.MassSpecMachine;

public class MassSpecMachineImplementation extends AttributeHolder implements MassSpecMachine {

    protected String iManufacturer;
    protected String iModel;
    protected String iSourceType;
    protected String iSpectrometerType;
    protected String iComments;

    /**
     * Leaves every string null and the attribute map empty.
     */
    protected MassSpecMachineImplementation() {
    }

    public MassSpecMachineImplementation(String aManufacturer, String aModel, String aSourceType,
                                         String aSpectrometerType, String aComments, MultiMap aAttributes) {
        // A null map becomes an empty one, so hasAttributes then returns false.
        super(aAttributes);
        iManufacturer = aManufacturer;
        iModel = aModel;
        iSourceType = aSourceType;
        iSpectrometerType = aSpectrometerType;
        iComments = aComments;
    }

    public String getManufacturer() {
        return iManufacturer;
    }

    public String getModel() {
        return iModel;
    }

    public String getSourceType() {
        return iSourceType;
    }

    public String getSpectrometerType() {
        return iSpectrometerType;
    }

    public String getComments() {
        return iComments;
    }
}
