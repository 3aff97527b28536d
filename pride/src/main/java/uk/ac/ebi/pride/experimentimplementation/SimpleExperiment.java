/*
 * Holds one experiment's descriptive text, references, protocol, sample, spectra and
 * identifications, plus name/value attributes inherited from AttributeHolder, and exposes them
 * through Experiment. The full constructor hands the attribute map up first and then copies each
 * argument into its field. The getters return the stored objects themselves, so changes made to a
 * returned collection show in this experiment.
 */
package uk.ac.ebi.pride.experimentimplementation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.collections.MultiMap;

import uk.ac.ebi.pride.common.AttributeHolder;
import uk.ac.ebi.pride.interfaces.Experiment;
import uk.ac.ebi.pride.interfaces.Protocol;
import uk.ac.ebi.pride.interfaces.Sample;

/**
 * An experiment as read from XML; the spectra and identifications are empty, not null, when none
 * were read.
 */
public class SimpleExperiment extends AttributeHolder implements Experiment {

    protected String iAccession;
    protected String iTitle;
    protected String iContact;
    protected Collection iReferences;
    protected String iShortLabel;
    protected String iDescription;
    protected String iLocation;
    protected Protocol iProtocol;
    protected Sample iSample;
    /**
     * Starts empty so that the constructor can keep an empty list when it is given null.
     */
    protected Collection iMassSpectrometryData = new ArrayList();
    protected Collection iIdentifications = new ArrayList();
    protected Date iPublicDate;
    protected Date iVerifiedDate;
    protected Collection viewPermissions = new ArrayList();

    /**
     * Leaves strings and objects null, both collections empty, and the attribute map empty from
     * AttributeHolder's initializer.
     */
    protected SimpleExperiment() {
    }

    public SimpleExperiment(String aAccession, String aTitle, String aContact, Collection aReferences,
                            String aShortLabel, String aDescription, String aLocation, Protocol aProtocol,
                            Sample aSample, Collection aMassSpectrometryData, Collection aIdentifications,
                            MultiMap aAttributes) {
        // Goes through setAttributeList, so a null map becomes an empty one.
        super(aAttributes);
        iAccession = aAccession;
        iTitle = aTitle;
        iContact = aContact;
        // Stored as given, null included; unlike the spectra and identifications, no empty default
        // applies here.
        iReferences = aReferences;
        iShortLabel = aShortLabel;
        iDescription = aDescription;
        iLocation = aLocation;
        iProtocol = aProtocol;
        iSample = aSample;
        // Only a non-null argument replaces the empty default, and it is kept as is, not copied.
        if (aMassSpectrometryData != null) {
            iMassSpectrometryData = aMassSpectrometryData;
        }
        if (aIdentifications != null) {
            iIdentifications = aIdentifications;
        }
    }

    public String getAccessionNumber() {
        return iAccession;
    }

    public String getTitle() {
        return iTitle;
    }

    public String getContact() {
        return iContact;
    }

    public String getShortLabel() {
        return iShortLabel;
    }

    public String getDescription() {
        return iDescription;
    }

    public String getLocation() {
        return iLocation;
    }

    public Collection getReferences() {
        return iReferences;
    }

    public Sample getSample() {
        return iSample;
    }

    public Protocol getProtocol() {
        return iProtocol;
    }

    public Collection getMassSpectrometryData() {
        return iMassSpectrometryData;
    }

    public Collection getIdentifications() {
        return iIdentifications;
    }
}
