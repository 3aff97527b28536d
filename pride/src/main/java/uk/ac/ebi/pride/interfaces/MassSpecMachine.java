/*
 * Read-only description of a mass spectrometer, with free-text comments.
 */
package uk.ac.ebi.pride.interfaces;

public interface MassSpecMachine {

    String getManufacturer();

    String getModel();

    String getSourceType();

    String getSpectrometerType();

    String getComments();
}
