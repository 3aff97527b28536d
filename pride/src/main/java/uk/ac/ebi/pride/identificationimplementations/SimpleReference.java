/*
 * Wraps one reference line as text, fixed at construction and returned unchanged by the only
 * getter Reference declares.
 */
package uk.ac.ebi.pride.identificationimplementations;

import uk.ac.ebi.pride.interfaces.Reference;

public class SimpleReference implements Reference {

    protected String iReferenceLine;

    public SimpleReference(String aReferenceLine) {
        iReferenceLine = aReferenceLine;
    }

    public String getReferenceLine() {
        return iReferenceLine;
    }
}
