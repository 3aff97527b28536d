/*
 * Wraps a single gel link string, fixed at construction, behind the Gel interface.
 */
package uk.ac.ebi.pride.identificationimplementations;

import uk.ac.ebi.pride.interfaces.Gel;

public class SimpleGel implements Gel {

    protected String iGelLink;

    public SimpleGel(String aGelLink) {
        iGelLink = aGelLink;
    }

    public String getGelLink() {
        return iGelLink;
    }
}
