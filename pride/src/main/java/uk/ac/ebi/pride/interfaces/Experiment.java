/*
 * Read view of an experiment: its descriptive strings, references, sample, protocol, spectrum and
 * identification collections, and name/value attributes, as SimpleExperiment implements it.
 */
package uk.ac.ebi.pride.interfaces;

import java.util.Collection;

import org.apache.commons.collections.MultiMap;

/**
 * A mass spectrometry experiment.
 */
public interface Experiment {

    String getAccessionNumber();

    String getTitle();

    String getContact();

    String getShortLabel();

    String getDescription();

    String getLocation();

    Collection getReferences();

    Sample getSample();

    Protocol getProtocol();

    Collection getMassSpectrometryData();

    Collection getIdentifications();

    boolean hasAttributes();

    MultiMap getAttributeList();
}
