/*
 * Holds a sample's description, which getDescription returns unchanged, and passes the attribute
 * multimap up to AttributeHolder through the superclass constructor.
 */
package uk.ac.ebi.pride.sampleimplementation;

import org.apache.commons.collections.MultiMap;

import uk.ac.ebi.pride.common.AttributeHolder;
import uk.ac.ebi.pride.interfaces.Sample;

public class SampleImplementation extends AttributeHolder implements Sample {

    protected String iDescription;

    public SampleImplementation(String aDescription, MultiMap aAttributes) {
        super(aAttributes);
        iDescription = aDescription;
    }

    public String getDescription() {
        return iDescription;
    }
}
