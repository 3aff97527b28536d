/*
 * A pair of gel coordinates, set by the public constructor and read back through getX and getY.
 */
package uk.ac.ebi.pride.identificationimplementations;

/**
 * A spot's coordinates on a gel.
 */
public class GelLocationImplementation {

    protected double iXCoordinate;
    protected double iYCoordinate;

    /**
     * Leaves both coordinates at 0.0.
     */
    protected GelLocationImplementation() {
    }

    public GelLocationImplementation(double aXCoordinate, double aYCoordinate) {
        iXCoordinate = aXCoordinate;
        iYCoordinate = aYCoordinate;
    }

    public double getX() {
        return iXCoordinate;
    }

    public double getY() {
        return iYCoordinate;
    }
}
