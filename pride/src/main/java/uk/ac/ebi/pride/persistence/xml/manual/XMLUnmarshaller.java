package uk.ac.ebi.pride.persistence.xml.manual;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.collections.MultiHashMap;
import org.apache.commons.collections.MultiMap;
import org.apache.log4j.Logger;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import uk.ac.ebi.pride.experimentimplementation.SimpleExperiment;
import uk.ac.ebi.pride.identificationimplementations.GelFreeIdentification;
import uk.ac.ebi.pride.identificationimplementations.GelLocationImplementation;
import uk.ac.ebi.pride.identificationimplementations.ModificationImplementation;
import uk.ac.ebi.pride.identificationimplementations.ModificationTemplate;
import uk.ac.ebi.pride.identificationimplementations.PeptideImplementation;
import uk.ac.ebi.pride.identificationimplementations.SimpleGel;
import uk.ac.ebi.pride.identificationimplementations.SimpleReference;
import uk.ac.ebi.pride.identificationimplementations.TwoDimensionalIdentification;
import uk.ac.ebi.pride.interfaces.Experiment;
import uk.ac.ebi.pride.interfaces.Gel;
import uk.ac.ebi.pride.interfaces.Identification;
import uk.ac.ebi.pride.interfaces.Modification;
import uk.ac.ebi.pride.interfaces.Protocol;
import uk.ac.ebi.pride.interfaces.Sample;
import uk.ac.ebi.pride.massspecmachineimplementation.MassSpecMachineImplementation;
import uk.ac.ebi.pride.massspectrometryimplementations.MassSpectrometryImplementation;
import uk.ac.ebi.pride.massspectrometryimplementations.PeakImplementation;
import uk.ac.ebi.pride.massspectrometryimplementations.RawDataReferenceImplementation;
import uk.ac.ebi.pride.persistence.exceptions.PersistenceException;
import uk.ac.ebi.pride.persistence.interfaces.PeakReceiver;
import uk.ac.ebi.pride.protocolimplementation.ProtocolImplementation;
import uk.ac.ebi.pride.sampleimplementation.SampleImplementation;

/**
 * Class instanciated to unmarshall (load) <CODE>Experiment</CODE>s from XML.
 */
public class XMLUnmarshaller {

    /**
     * Class logger.
     */
    private static Logger logger = Logger.getLogger(XMLUnmarshaller.class);

    /**
     * Serves the purpose of conversion between the original unique key in
     * the XML file and the key of the peak in the persistent storage implementing
     * the <CODE>PeakReceiver</CODE> interface.
     */
    private HashMap iUniqueNumberConversion = new HashMap();

    /**
     * The class implementing the PeakReceiver interface that is to handle PeakImplementations
     * as they are encountered during XML parsing.
     */
    private PeakReceiver iPeakReceiver = null;

    /**
     * XML pull parser factory.
     */
    private static XmlPullParserFactory iFactory = null;

    /**
     * Sets up a new XML unmarshaller. The original unique keys will be kept by the XMLUnmarshaller.
     */
    public XMLUnmarshaller() {
        // Without a receiver, peaks are not handed on and iUniqueNumberConversion is never filled
        // by this instance.
        this(null);
    }

    /**
     * Sets up a new XML unmarshaller and associates the PeakReceiverImplementation to receive the
     * PeakImplementations in the XML. These PeakImplementations will be added to the PeakReceiverImplementation
     * and their original unique keys (from the XML) will be translated into new ones (according to how
     * they were persisted to the PeakReceiverImplementation).
     *
     * @param aReceiver The implementation that will handle the persistence to the PeakReceiverImplementation. If
     *                  null is provided, then the original unique key is prevailed, and peaks are not added to
     *                  the PeakReceiverImplementation.
     */
    public XMLUnmarshaller(PeakReceiver aReceiver) {
        iPeakReceiver = aReceiver;
        // The factory is static and built once for all instances. If building it fails, the
        // constructor throws IllegalStateException, iFactory stays null, and the next constructor
        // call tries again.
        if (iFactory == null) {
            try {
                // The implementation is chosen through the XmlPullParserFactory system property.
                // Being namespace-aware makes getName() return local names, so the tag comparisons
                // in this class ignore any prefix.
                iFactory = XmlPullParserFactory.newInstance(System.getProperty(XmlPullParserFactory.PROPERTY_NAME), null);
                iFactory.setNamespaceAware(true);
            } catch (XmlPullParserException xppe) {
                throw new IllegalStateException("Unable to create the XML pull parser factory: " + xppe.getMessage(), xppe);
            }
        }
    }

    /**
     * Loads <CODE>Experiment</CODE>s from XML input
     *
     * @param aReader The stream to read the XML data from.
     * @return Collection<Experiment> The collection of <CODE>Experiment</CODE>s from the unmarshalled XML stream.
     * @throws IOException When the XML stream cannot be read or does not represent a valid PRIDE
     *                     experiment collection.
     */
    public Collection unMarshall(Reader aReader) throws IOException {
        Collection result = new ArrayList();
        try {
            // Each call gets its own parser, but iUniqueNumberConversion lives on in this
            // instance. Peak numbers from every document read through it share one key space, so a
            // number repeated across documents also counts as a duplicate.
            XmlPullParser xpp = iFactory.newPullParser();
            xpp.setInput(aReader);
            String start = null;
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        logger.debug("Document start encountered.");
                        eventType = xpp.next();
                        break;

                    case XmlPullParser.START_TAG:
                        start = xpp.getName();
                        if (start.equals("ExperimentCollection")) {
                            if ("1.0".equals(xpp.getAttributeValue(null, "version"))) {
                                eventType = xpp.next();
                            } else {
                                throw new XmlPullParserException("The <ExperimentCollection> version at line " +
                                        xpp.getLineNumber() + " was '" + xpp.getAttributeValue(null, "version") +
                                        "' instead of 1.0!");
                            }
                        } else if (start.equals("Experiment")) {
                            result.add(processExperiment(xpp));
                            // processExperiment returns with the parser already on the next start
                            // tag or at document end. The current event is therefore re-read
                            // rather than advanced; calling next() here would step into, and so
                            // skip, a following <Experiment>.
                            eventType = xpp.getEventType();
                        }
                        break;

                    case XmlPullParser.TEXT:
                        // The text is trimmed only for the log and is not kept.
                        logger.debug("Found text '" + xpp.getText().trim() + "'.");
                        eventType = xpp.next();
                        break;

                    case XmlPullParser.END_TAG:
                        logger.debug("Found end tag " + xpp.getName() + " in namespace " + xpp.getName() + ".");
                        eventType = xpp.next();
                        break;

                    default:
                        eventType = xpp.next();
                }
            }
        } catch (XmlPullParserException xppe) {
            // Parse failures reach the caller as IOException carrying only the message. The
            // messages built in this class name the line where parsing stopped.
            throw new IOException(xppe.getMessage());
        }
        return result;
    }

    /**
     * Processes an instance of <CODE>Experiment</CODE>. Note that the
     * <CODE>XmlPullParser</CODE> is expected to be at the opening <Experiment>
     * tag.
     *
     * @param aPP The <CODE>XmlPullParser</CODE> to read character stream through.
     * @return Experiment The parsed <CODE>Experiment</CODE>.
     * @throws XmlPullParserException
     * @throws IOException
     */
    private Experiment processExperiment(XmlPullParser aPP)
            throws XmlPullParserException,
            IOException {
        Protocol protocol = null;
        Collection massSpecData = null;
        Collection identifications = null;
        MultiMap attributes = null;
        String accession = null;
        try {
            // ExperimentAccession is optional. When the next start tag is something else,
            // proceedToNextValidatedStartTag throws while already sitting on that tag (normally
            // <Title>), so getCurrentTagValue below can read it directly. When the accession is
            // present, the parser is moved on to <Title> instead.
            accession = getNextTagValue(aPP, "ExperimentAccession", true, false);
            proceedToNextStartTag(aPP);
        } catch (XmlPullParserException xppe) {
            logger.debug("Ignored XmlPullParserException indicative of absence of AccessionVersion (" +
                    xppe.getMessage() + ").");
        }
        String title = getCurrentTagValue(aPP, "Title", true, false);
        String contact = getNextTagValue(aPP, "Contact", true, false);

        // After the Contact text, the next start tag is either the first <Reference> or
        // <ShortLabel>. getReferences leaves the parser on <ShortLabel>.
        proceedToNextStartTag(aPP);
        Collection references = getReferences(aPP);

        String shortLabel = getCurrentTagValue(aPP, "ShortLabel", true, false);
        String description = getNextTagValue(aPP, "Description", true, false);
        String location = getNextTagValue(aPP, "Location", true, false);
        // <Sample> must be the very next element after Location.
        proceedToNextValidatedStartTag(aPP, "Sample", false);

        // processSample leaves the parser on the first start tag after the sample, whether or not
        // the sample had an attribute list. That tag must be <Protocol>.
        Sample sample = processSample(aPP);

        if (aPP.getEventType() != XmlPullParser.START_TAG ||
                !aPP.getName().equals("Protocol")) {
            throw new XmlPullParserException("Encountered tag <" + (aPP.getEventType() == XmlPullParser.END_TAG ? "/" : "") +
                    aPP.getName() + "> at line " + aPP.getLineNumber() +
                    " where the opening tag <Protocol> was expected!");
        }

        protocol = processProtocol(aPP);

        // The remaining sections are optional but only accepted in this order: MassSpectrometry,
        // then any *Identification element, then AttributeList. Each is read only if the current
        // tag matches, so an absent one leaves its field null. Spectra must come before
        // identifications because peptides translate their peak references through the numbers
        // stored while the spectra are read.
        if (aPP.getEventType() == XmlPullParser.START_TAG &&
                aPP.getName().equals("MassSpectrometry")) {
            massSpecData = processMassSpectrometry(aPP);
        }

        // Any tag name containing "Identification" starts the identification list; the exact type
        // is decided in processIdentifications.
        if (aPP.getEventType() == XmlPullParser.START_TAG &&
                aPP.getName().indexOf("Identification") >= 0) {
            identifications = processIdentifications(aPP);
        }

        if (aPP.getEventType() == XmlPullParser.START_TAG &&
                aPP.getName().equals("AttributeList")) {
            // No move is made first because the previous step already left the parser on this tag.
            attributes = getAttributes(aPP, false, "Experiment", true);
        }

        return new SimpleExperiment(
                accession,
                title,
                contact,
                references,
                shortLabel,
                description,
                location,
                protocol,
                sample,
                massSpecData,
                identifications,
                attributes);
    }

    /**
     * Processes a <CODE>Sample</CODE> through the <CODE>XmlPullParser</CODE>.
     *
     * @param aPP The <CODE>XmlPullParser</CODE> to read character stream through.
     * @return Sample The resulting <CODE>Sample</CODE>.
     * @throws XmlPullParserException
     * @throws IOException
     */
    private Sample processSample(XmlPullParser aPP)
            throws XmlPullParserException,
            IOException {
        String description = getNextTagValue(aPP, "SampleDescription", true, false);
        // The parser is on the SampleDescription text, not on a tag, so it must move on before
        // checking for <AttributeList>. With no list, it stops on the next start tag and null is
        // returned.
        MultiMap attributes = getAttributes(aPP, true, "Sample", true);

        return new SampleImplementation(description, attributes);
    }

    /**
     * Processes a <CODE>Protocol</CODE> through the <CODE>XmlPullParser</CODE>.
     *
     * @param aPP The <CODE>XmlPullParser</CODE> to read character stream through.
     * @return Protocol The parsed <CODE>Protocol</CODE>.
     * @throws XmlPullParserException
     * @throws IOException
     */
    private Protocol processProtocol(XmlPullParser aPP)
            throws XmlPullParserException,
            IOException {

        String description = getNextTagValue(aPP, "ProtocolDescription", true, false);

        // At least one <MassSpecMachine> must directly follow ProtocolDescription.
        proceedToNextValidatedStartTag(aPP, "MassSpecMachine", false);
        Collection machines = processMassSpecMachines(aPP);
        // processMassSpecMachines already leaves the parser on the next start tag, so no move is
        // made first.
        MultiMap attributes = getAttributes(aPP, false, "Protocol", true);

        return new ProtocolImplementation(machines, description, attributes);
    }

    /**
     * Processes mass spec output through the <CODE>XmlPullParser</CODE>.
     *
     * @param aPP The <CODE>XmlPullParser</CODE> to read character stream through.
     * @return Collection The parsed mass spec output.
     * @throws XmlPullParserException
     * @throws IOException
     */
    private Collection processMassSpectrometry(XmlPullParser aPP)
            throws XmlPullParserException,
            IOException {
        Collection all = new ArrayList();
        int msCoefficient = -1;
        Collection peaks = null;
        Collection rawDataRefs = null;
        String comments = null;
        MultiMap attributes = null;
        MassSpectrometryImplementation data = null;
        boolean first = true;
        // The first pass runs without checking the tag name, which the caller has already checked.
        // Later passes need a <MassSpectrometry> start tag, and the END_DOCUMENT test keeps
        // getName() from being null when compared.
        while (first || (aPP.getEventType() != XmlPullParser.END_DOCUMENT &&
                aPP.getName().equals("MassSpectrometry"))) {
            first = false;

            String msCoefficientText = getNextTagValue(aPP, "MSCoefficient", true, false);
            try {
                // MSCoefficient must be 1 or more; it caps how deeply DaughterPeakLists may nest
                // in processPeaks.
                msCoefficient = Integer.parseInt(msCoefficientText);
                if (msCoefficient < 1)
                    throw new NumberFormatException();
            } catch (NumberFormatException nfe) {
                throw new XmlPullParserException("The <MSCoefficient> tag value at line " + aPP.getLineNumber() +
                        " was '" + msCoefficientText + "' instead of a positive, non-zero integer!");
            }

            // The peak list must directly follow MSCoefficient.
            proceedToNextValidatedStartTag(aPP, "PeakList", false);

            peaks = processPeaks(aPP, msCoefficient, 0);

            // The spectrum object is created before the peaks are handed on so that every
            // receivePeak call gets this spectrum's link value.
            data = new MassSpectrometryImplementation();
            // Only top-level peaks are handed to the receiver and recorded. Daughter peaks are
            // nested inside them and carry -1 as unique number.
            if (iPeakReceiver != null) {
                PeakImplementation lPeak;
                long oldID;
                long newID;
                Object temp;
                for (Iterator lIterator = peaks.iterator(); lIterator.hasNext();) {
                    lPeak = (PeakImplementation) lIterator.next();
                    try {
                        oldID = lPeak.getUniqueNumber();
                        newID = iPeakReceiver.receivePeak(lPeak, data.getiUniqueIdPeakLink());
                        // put() returns the earlier mapping, so a non-null result means this
                        // original number was already seen by this instance. The check comes after
                        // the receiver has stored the peak and after the map has taken the new ID.
                        temp = iUniqueNumberConversion.put(new Long(oldID),
                                new Long(newID));
                        logger.debug("Stored conversion of unique peak number '" +
                                oldID + "' to '" + newID + "'.");
                        if (temp != null) {
                            throw new XmlPullParserException("Encountered duplicate unique key in XML file " +
                                    "for peak with unique number = " + oldID + "!");
                        }
                    } catch (PersistenceException pe) {
                        // A storage failure aborts the whole unmarshalling as an IOException.
                        // Conversions recorded before it stay in the map.
                        throw new IOException("Unable to store peak nbr. '" +
                                lPeak.getUniqueNumber() + "': " + pe.getMessage());
                    }
                }
            }

            // These are reset for each spectrum so that optional parts missing here do not inherit
            // the previous spectrum's values.
            rawDataRefs = null;
            comments = null;
            attributes = null;
            // processPeaks leaves the parser on the first start tag after the peak list. The
            // optional parts are recognised only in the order RawDataReference, Comments,
            // AttributeList.
            if ("RawDataReference".equals(aPP.getName())) {
                rawDataRefs = processRawDataReferences(aPP);
            }
            if ("Comments".equals(aPP.getName())) {
                comments = getCurrentTagValue(aPP, "Comments", true, false);
                proceedToNextStartTag(aPP);
            }
            // Besides reading the optional list, this leaves the parser on the next start tag,
            // which decides whether another spectrum follows.
            attributes = getAttributes(aPP, false, "MassSpectrometry", true);

            data.setiMSCoefficient(msCoefficient);
            // Without a receiver the peaks stay on the spectrum; with one they are in its storage.
            data.setiPeaks(iPeakReceiver == null ? peaks : null);
            data.setiRawDataRefs(rawDataRefs);
            data.setiComments(comments);
            data.setAttributeList(attributes);
            all.add(data);
        }

        return all;
    }

    /**
     * Processes a list of <CODE>MassSpecMachine</CODE>s through the <CODE>XmlPullParser</CODE>.
     *
     * @param aPP The <CODE>XmlPullParser</CODE> to read character stream through.
     * @return Collection The parsed list of <CODE>MassSpecMachine</CODE>s.
     * @throws XmlPullParserException
     * @throws IOException
     */
    private Collection processMassSpecMachines(XmlPullParser aPP)
            throws XmlPullParserException,
            IOException {
        Collection all = new ArrayList();
        String manufacturer = null;
        String model = null;
        String source = null;
        String spectrometer = null;
        String comments = null;
        MultiMap attributes = null;
        boolean first = true;
        while (first ||
                "MassSpecMachine".equals(aPP.getName())) {
            first = false;
            // Manufacturer and Model are required and must appear in this order.
            manufacturer = getNextTagValue(aPP, "Manufacturer", true, false);
            model = getNextTagValue(aPP, "Model", true, false);
            source = null;
            spectrometer = null;
            comments = null;
            attributes = null;

            // SourceType, SpectrometerType and Comments are optional and recognised only in this
            // order; one that appears out of order is left unread.
            proceedToNextStartTag(aPP);
            if ("SourceType".equals(aPP.getName())) {
                source = getCurrentTagValue(aPP, "SourceType", true, false);
                proceedToNextStartTag(aPP);
            }
            if ("SpectrometerType".equals(aPP.getName())) {
                spectrometer = getCurrentTagValue(aPP, "SpectrometerType", true, false);
                proceedToNextStartTag(aPP);
            }
            if ("Comments".equals(aPP.getName())) {
                comments = getCurrentTagValue(aPP, "Comments", true, false);
                proceedToNextStartTag(aPP);
            }
            // Exact matching keeps the Protocol's own list, which follows "</MassSpecMachine>",
            // from being taken by a machine that has none.
            attributes = getAttributes(aPP, false, "MassSpecMachine", true);

            all.add(new MassSpecMachineImplementation(manufacturer,
                    model,
                    source,
                    spectrometer,
                    comments,
                    attributes));
        }
        return all;
    }

    /**
     * Processes a list of <CODE>Peak</CODE>s through the <CODE>XmlPullParser</CODE>.
     *
     * @param aPP             The <CODE>XmlPullParser</CODE> to read character stream through.
     * @param aMSCoefficient  The MS Coefficient specified in the document.
     * @param aRecursionDepth The depth of recursion. For level 0, should supply 0. The depth
     *                        must stay below the MS Coefficient.
     * @return Collection The parsed list of <CODE>Peak</CODE>s.
     * @throws XmlPullParserException
     * @throws IOException
     */
    private Collection processPeaks(XmlPullParser aPP,
                                    int aMSCoefficient,
                                    int aRecursionDepth)
            throws XmlPullParserException,
            IOException {
        // Worked limits: MSCoefficient 1 allows no DaughterPeakList at all. MSCoefficient 2 allows
        // daughters of top-level peaks, but a DaughterPeakList inside a DaughterPeak reaches depth
        // 2 and fails.
        if (aRecursionDepth >= aMSCoefficient)
            throw new XmlPullParserException("Too much depth in DaughterPeaks when compared to the MS " +
                    "Coefficient specified! MS Coefficient was " + aMSCoefficient +
                    ", whereas the DaughterPeak depth is now " + (aRecursionDepth +
                    1) + " at line " + aPP.getLineNumber() + "!");

        Collection all = new ArrayList();
        String uniqueNumberString = null;
        long uniqueNumber = 0;
        double mz = 0;
        double intensity = 0;
        int chargeState = 0;
        String tagName = null;
        boolean uniqueNumberPresent = false;
        Collection daughterPeaks = null;
        Collection daughterList = null;
        Double mzPlusMinus = null;

        // Only top-level <Peak>s entered through <PeakList> carry a UniqueNumber. For daughters,
        // the caller has already placed the parser on the first <DaughterPeak>.
        if (aPP.getName().equals("PeakList")) {
            tagName = "Peak";
            uniqueNumberPresent = true;
            proceedToNextValidatedStartTag(aPP, tagName, false);
        } else if (aPP.getName().equals("DaughterPeak")) {
            tagName = "DaughterPeak";
        } else {
            throw new XmlPullParserException("Found tag <" + aPP.getName() + "> at line " +
                    aPP.getLineNumber() +
                    " where the start tag <PeakList> or <DaughterPeak> was expected!");
        }
        boolean first = true;
        while (first ||
                tagName.equals(aPP.getName())) {
            first = false;
            // This stays -1 for daughter peaks, which have no UniqueNumber.
            uniqueNumber = -1;

            if (uniqueNumberPresent) {
                uniqueNumberString = getNextTagValue(aPP, "UniqueNumber", true, false);
                try {
                    uniqueNumber = Long.parseLong(uniqueNumberString);
                    // Zero is accepted; only negative numbers are rejected.
                    if (uniqueNumber < 0)
                        throw new NumberFormatException();
                } catch (NumberFormatException nfe) {
                    throw new XmlPullParserException("The value of the <UniqueNumber> tag ('" + uniqueNumberString +
                            "') at line " + aPP.getLineNumber() + " could not be parsed into a positive integer!");
                }
            }

            mz = -1;
            String mzString = getNextTagValue(aPP, "MassToCharge", true, false);
            try {
                mz = Double.parseDouble(mzString);
            } catch (NumberFormatException nfe) {
                throw new XmlPullParserException("The value of the <MassToCharge> tag ('" + mzString +
                        "') at line " + aPP.getLineNumber() + " could not be parsed into a decimal number!");
            }

            // Intensity, ChargeState and DaughterPeakList are optional and recognised only in this
            // order. Each absent one keeps the 0 or null set below. If none is present, the parser
            // is already on the next peak's start tag.
            proceedToNextStartTag(aPP);
            intensity = 0;
            String intensityString = null;
            chargeState = 0;
            String chargeStateString = null;
            daughterPeaks = null;
            daughterList = null;
            mzPlusMinus = null;

            if ("Intensity".equals(aPP.getName())) {
                intensityString = getCurrentTagValue(aPP, "Intensity", true, false);
                try {
                    intensity = Double.parseDouble(intensityString);
                } catch (NumberFormatException nfe) {
                    throw new XmlPullParserException("The value of the <Intensity> tag ('" + intensityString +
                            "') at line " + aPP.getLineNumber() + " could not be parsed into a decimal number!");
                }
                proceedToNextStartTag(aPP);
            }

            if ("ChargeState".equals(aPP.getName())) {
                chargeStateString = getCurrentTagValue(aPP, "ChargeState", true, false);
                try {
                    chargeState = Integer.parseInt(chargeStateString);
                    // Zero is accepted here as well; only a negative charge state fails.
                    if (chargeState < 0)
                        throw new NumberFormatException();
                } catch (NumberFormatException nfe) {
                    throw new XmlPullParserException("The value of the <ChargeState> tag ('" + chargeStateString +
                            "') at line " + aPP.getLineNumber() + " could not be parsed into a positive, non-zero integer!");
                }
                proceedToNextStartTag(aPP);
            }

            if ("DaughterPeakList".equals(aPP.getName())) {
                String mzPlusMinusString = getNextTagValue(aPP, "MzPlusMinus", true, false);
                try {
                    mzPlusMinus = Double.valueOf(mzPlusMinusString);
                } catch (NumberFormatException nfe) {
                    throw new XmlPullParserException("The value of the <MzPlusMinus> tag ('" + mzPlusMinusString +
                            "') at line " + aPP.getLineNumber() + " could not be parsed into a decimal number!");
                }
                proceedToNextValidatedStartTag(aPP, "DaughterPeak", false);
                // The recursive call returns on the first start tag that is not <DaughterPeak>,
                // and this loop then tests that tag for its own tag name.
                daughterPeaks = processPeaks(aPP, aMSCoefficient, aRecursionDepth + 1);
                daughterList = new ArrayList(daughterPeaks);
            }
            all.add(new PeakImplementation(uniqueNumber, mz, intensity, chargeState, daughterList, mzPlusMinus));
        }
        return all;
    }

    /**
     * Processes a list of <CODE>RawDataReferenceImplementation</CODE>s through the <CODE>XmlPullParser</CODE>.
     *
     * @param aPP The <CODE>XmlPullParser</CODE> to read character stream through.
     * @return Collection The parsed list of <CODE>RawDataReferenceImplementation</CODE>s.
     * @throws XmlPullParserException
     * @throws IOException
     */
    private Collection processRawDataReferences(XmlPullParser aPP)
            throws XmlPullParserException,
            IOException {
        Collection all = new ArrayList();
        String accession = null;
        String contactEMail = null;
        String responsiblePerson = null;
        String referenceURI = null;

        boolean first = true;
        while (first ||
                "RawDataReference".equals(aPP.getName())) {
            first = false;
            // All four children are required and must appear in this order. The parser then moves
            // to the next start tag, ending the loop on anything but another <RawDataReference>.
            accession = getNextTagValue(aPP, "Accession", true, false);
            referenceURI = getNextTagValue(aPP, "ReferenceURI", true, false);
            responsiblePerson = getNextTagValue(aPP, "ResponsiblePerson", true, false);
            contactEMail = getNextTagValue(aPP, "ContactEmail", true, false);
            all.add(new RawDataReferenceImplementation(accession, contactEMail, referenceURI, responsiblePerson));

            proceedToNextStartTag(aPP);
        }

        return all;
    }

    /**
     * Gets attributes from an attribute list in PRIDE XML.
     *
     * @param aPP                 The parser to process with.
     * @param aGoToNextTagFirst   Whether or not to move the parser to the next tag before looking for attributes.
     * @param aPosition           The name of the element the attribute list belongs to.
     * @param aExactPositionMatch Whether or not the last tag closed must be the tag that starts the list of attributes.
     *                            For example needed if you do not wish an <AttributeList> tag found in a PeptideItem to be
     *                            processed as the AttributeList of the element following the Peptide list.
     * @return MultiMap The name-value attribute pairs.
     * @throws XmlPullParserException
     * @throws IOException
     */
    private MultiMap getAttributes(XmlPullParser aPP, boolean aGoToNextTagFirst, String aPosition,
                                   boolean aExactPositionMatch)
            throws XmlPullParserException,
            IOException {
        // Any XmlPullParserException before the first <Attribute> ends in a null result, including
        // ones raised by the parser itself. The parser is left on the tag that was examined, and
        // callers read that tag as the next element.
        MultiMap result = null;
        try {
            if (aGoToNextTagFirst) {
                proceedToNextValidatedStartTag(aPP, "AttributeList", false);
            } else if (!"AttributeList".equals(aPP.getName())) {
                // These empty-message exceptions serve as control flow; the catch below turns them
                // into "no attributes".
                throw new XmlPullParserException("");
            }

            // The owner check reads the text of getPositionDescription(). If the closing tag of
            // aPosition shows up there, the list is taken to follow an element that has already
            // closed, so it belongs to something else and is left unread. For example, a
            // MassSpecMachine without its own list, followed by the Protocol's <AttributeList>,
            // finds "</MassSpecMachine>" and leaves that list for the Protocol.
            String position = aPP.getPositionDescription();
            int location = -1;
            if (aExactPositionMatch) {
                location = position.indexOf("</" + aPosition + ">");
            } else {
                // Non-exact mode searches only the first closing tag named in the description.
                // With "</PeptideItem" the search for "Identification" gives -1 and the list is
                // read. With "</GelFreeIdentification" it gives 9 and the list is refused.
                int startEndTag = position.indexOf("</");
                int endEndTag = position.indexOf(">", startEndTag);
                location = position.substring(startEndTag, endEndTag).indexOf(aPosition);
            }
            // indexOf gives -1 when the tag is absent; any hit past index 0 means the list is not
            // this element's.
            if (location > 0)
                throw new XmlPullParserException("");

            proceedToNextStartTag(aPP);
        } catch (XmlPullParserException xppe) {
            // There were no attributes, return null.
            return result;
        }

        String name = null;
        String value = null;
        while (aPP.getEventType() != XmlPullParser.END_DOCUMENT &&
                aPP.getName().equals("Attribute")) {
            if (result == null)
                result = new MultiHashMap();

            name = aPP.getAttributeValue(null, "name");
            value = null;
            aPP.next();
            if (aPP.getEventType() == XmlPullParser.TEXT) {
                value = aPP.getText();
            }
            result.put(name, value);
            aPP.next();
            if (!(aPP.getEventType() == XmlPullParser.END_TAG &&
                    aPP.getName().equals("Attribute"))) {
                throw new XmlPullParserException("Found tag <" + (aPP.getEventType() == XmlPullParser.END_TAG ?
                        "/" : "") + aPP.getName() + "> at line " + aPP.getLineNumber() +
                        " where </Attribute> was expected!");
            }

            // The loop stops on the first start tag that is not <Attribute> and leaves the parser
            // there for the caller.
            proceedToNextStartTag(aPP);
        }
        return result;
    }

    /**
     * Processes <CODE>Identification</CODE>s through the <CODE>XmlPullParser</CODE>.
     * The current position of the parser is assumed to be at the start tag of an
     * <code><idtype>Identification</code>
     * element, where <idtype> is some String.
     *
     * @param aPP The <CODE>XmlPullParser</CODE> to read character stream through.
     * @return Collection The parsed <CODE>Identification</CODE>s.
     * @throws XmlPullParserException
     * @throws IOException
     */
    private Collection processIdentifications(XmlPullParser aPP)
            throws XmlPullParserException,
            IOException {
        Collection list = null;

        while (aPP.getEventType() != XmlPullParser.END_DOCUMENT &&
                aPP.getName().indexOf("Identification") >= 0) {
            String idType = aPP.getName();
            if (list == null)
                list = new ArrayList();

            // Accession is required. AccessionVersion is optional and handled as in
            // processExperiment: when it is absent, the parser is already on the following start
            // tag.
            String accession = getNextTagValue(aPP, "Accession", true, false);
            String version = null;
            try {
                version = getNextTagValue(aPP, "AccessionVersion", true, false);
                proceedToNextStartTag(aPP);
            } catch (XmlPullParserException xppe) {
                logger.debug("Ignored XmlPullParserException indicative of absence of AccessionVersion (" +
                        xppe.getMessage() + ").");
            }
            String isoform = null;
            // nextText() returns the SpliceIsoform text and leaves the parser on its end tag.
            if (aPP.getName().equals("SpliceIsoform")) {
                isoform = aPP.nextText().trim();
                proceedToNextStartTag(aPP);
            }
            // The element at this position is taken as the database name without checking its tag
            // name. Only its first event is read, and that event must be text.
            aPP.next();
            String database = aPP.getText().trim();

            // getPeptides requires at least one PeptideItem here.
            proceedToNextStartTag(aPP);
            Collection peptides = getPeptides(aPP);
            // Only the first closing tag in the position description is searched for
            // "Identification", so a list that follows an already closed *Identification element
            // is refused.
            MultiMap attributes = getAttributes(aPP, false, "Identification", false);
            boolean quant = false;
            if (idType.indexOf("Quantifiable") >= 0) {
                quant = true;
            }
            // The type-specific fields follow the attribute list. Each processor consumes them and
            // leaves the parser on the last value it read, so the move below reaches the next
            // identification or whatever follows.
            if (idType.indexOf("TwoDimensionalIdentification") >= 0) {
                list.add(process2DID(aPP,
                        accession,
                        version,
                        isoform,
                        attributes,
                        database,
                        peptides,
                        quant));
            } else if (idType.indexOf("GelFreeIdentification") >= 0) {
                list.add(processGelFreeID(aPP,
                        accession,
                        version,
                        isoform,
                        attributes,
                        database,
                        peptides,
                        quant));
            } else {
                throw new XmlPullParserException("Unknown Identification tag encountered at line " +
                        aPP.getLineNumber() + ": " + idType + "!");
            }
            proceedToNextStartTag(aPP);
        }

        return list;
    }

    /**
     * Processes references through the <CODE>XmlPullParser</CODE>.
     * The current position of the parser is assumed to be at the start tag
     * of a either a Reference element or a ShortLabel element.
     *
     * @param aPP The <CODE>XmlPullParser</CODE> to read character stream through.
     * @return Collection The parsed <CODE>SimpleReference</CODE>s.
     * @throws XmlPullParserException
     * @throws IOException
     */
    private Collection getReferences(XmlPullParser aPP)
            throws XmlPullParserException,
            IOException {
        Collection list = null;

        // Zero references are allowed and give null. Any tag other than <Reference> before
        // <ShortLabel> is an error.
        while (!aPP.getName().equals("ShortLabel")) {
            if (!aPP.getName().equals("Reference")) {
                throw new XmlPullParserException("Found tag <" + aPP.getName() + "> at line " + aPP.getLineNumber() +
                        " where the start of either a Reference or a ShortLabel element were expected!");
            }

            if (list == null)
                list = new ArrayList();

            // RefLine is the only value in this class allowed to be empty; an empty one is stored
            // as an empty string.
            String refLine = getNextTagValue(aPP, "RefLine", true, true);

            list.add(new SimpleReference(refLine));

            proceedToNextStartTag(aPP);
        }
        return list;
    }

    /**
     * Gets the <code>SimplePeptide</code> items from an <code>Identification</code>
     * item through the <CODE>XmlPullParser</CODE>.
     * The current position of the parser is assumed to be at the start tag
     * of a related PeptideItem element.
     * If the parser cannot reach expectations, an exception is thrown.
     *
     * @param aPP The <CODE>XmlPullParser</CODE> to read character stream through.
     * @return Collection The parsed items.
     * @throws XmlPullParserException
     * @throws IOException
     */
    private Collection getPeptides(XmlPullParser aPP)
            throws XmlPullParserException,
            IOException {
        Collection list = null;

        while (aPP.getName().equals("PeptideItem")) {
            if (!aPP.getName().equals("PeptideItem")) {
                throw new XmlPullParserException("Found tag <" + aPP.getName() + "> at line " +
                        aPP.getLineNumber() + " where the start of a PeptideItem was expected!");
            }

            if (list == null)
                list = new ArrayList();

            String sequence = getNextTagValue(aPP, "Sequence", true, false);

            int start = -1;
            String stringStart = getNextTagValue(aPP, "Start", true, false);

            try {
                start = Integer.parseInt(stringStart);
            } catch (NumberFormatException nfe) {
                throw new XmlPullParserException("The content of the <Start> element at line " +
                        aPP.getLineNumber() + " could not be parsed into an int!");
            }

            stringStart = getNextTagValue(aPP, "End", true, false);
            try {
                Integer.parseInt(stringStart);
            } catch (NumberFormatException nfe) {
                throw new XmlPullParserException("The content of the <End> element at line " +
                        aPP.getLineNumber() + " could not be parsed into an int!");
            }
            String stringUniqueNumber;

            proceedToNextStartTag(aPP);
            long uniqueNumberRef = -1;
            // PeakUniqueNumberReference is optional; without it the peptide keeps -1.
            if (aPP.getName().equals("PeakUniqueNumberReference")) {
                stringUniqueNumber =
                        getCurrentTagValue(aPP, "PeakUniqueNumberReference", true, false);
                try {
                    uniqueNumberRef = Long.parseLong(stringUniqueNumber);
                    // The reference is replaced by the ID recorded for it in
                    // iUniqueNumberConversion while the spectra were read; a reference with no
                    // recorded ID becomes -1.
                    Object temp = iUniqueNumberConversion.get(new Long(uniqueNumberRef));
                    if (temp != null) {
                        uniqueNumberRef = ((Long) temp).longValue();
                        logger.debug("Converted peptide unique number reference from '" +
                                stringUniqueNumber + "' to '" + uniqueNumberRef + "'.");
                    } else {
                        logger.debug(
                                "Could not convert peptide unique number reference from '" +
                                        stringUniqueNumber + "'. Setting it to -1.");
                        uniqueNumberRef = -1;
                    }
                } catch (NumberFormatException nfe) {
                    throw new XmlPullParserException("The content of the " +
                            "<PeakUniqueNumberReference> element at line " + aPP.getLineNumber() +
                            " could not be parsed into an int!");
                }
                proceedToNextStartTag(aPP); // get to next Modification
            }

            // getModifications returns null when no <ModificationItem> follows. The loop then ends
            // unless the next tag is another <PeptideItem>.
            Collection mods = getModifications(aPP);

            list.add(new PeptideImplementation(uniqueNumberRef, sequence, start, mods));
        }
        // At least one PeptideItem is required per identification.
        if (list == null) {
            throw new XmlPullParserException("No required PeptideImplementation definitions found by line " +
                    aPP.getLineNumber() + " in XML document!");
        }

        return list;
    }

    /**
     * Gets the <code>ModificationItem</code> items from an <code>Identification</code>
     * item through the <CODE>XmlPullParser</CODE>.
     * The current position of the parser is assumed to be at the start tag
     * of a related ModificationItem element.
     *
     * @param aPP The <CODE>XmlPullParser</CODE> to read character stream through.
     * @return Collection The parsed items.
     * @throws XmlPullParserException
     * @throws IOException
     */
    private Collection getModifications(XmlPullParser aPP)
            throws XmlPullParserException,
            IOException {
        // This returns null when the current tag is not a <ModificationItem>.
        Collection list = null;
        Modification mod = null;

        while (aPP.getName().equals("ModificationItem")) {
            if (list == null)
                list = new ArrayList();

            // ModLocation, ModCode, ModTitle and ModArtifact are required and must appear in this
            // order.
            String stringLocation = getNextTagValue(aPP, "ModLocation", true, false);
            int location = -1;
            try {
                location = Integer.parseInt(stringLocation);
            } catch (NumberFormatException nfe) {
                throw new XmlPullParserException("The content of " +
                        "the <Location> element at line " + aPP.getLineNumber() +
                        " could not be parsed into an int!");
            }

            String code = getNextTagValue(aPP, "ModCode", true, false);
            String title = getNextTagValue(aPP, "ModTitle", true, false);
            // The artifact flag is read past but not used.
            getNextTagValue(aPP, "ModArtifact", true, false);

            // getMassDeltas moves to the first <ModMonoDelta> itself and returns null if there is
            // none.
            HashMap massDeltas = getMassDeltas(aPP);

            mod = new ModificationImplementation(
                    new ModificationTemplate(title,
                            code,
                            massDeltas),
                    location);

            list.add(mod);

            proceedToNextStartTag(aPP); // get to next Modification
        }

        return list;
    }

    /**
     * Processes an <code>Identification</code> item of type GelFreeIdentification
     * through the <CODE>XmlPullParser</CODE>.
     * The current position of the parser is assumed to be at the start tag
     * of GelFreeIdentification.
     * If the parser cannot reach expectations, an exception is thrown.
     *
     * @param aPP The <CODE>XmlPullParser</CODE> to read character stream through.
     * @return Identification The parsed items.
     * @throws XmlPullParserException
     * @throws IOException
     */
    private Identification processGelFreeID(XmlPullParser aPP,
                                            String aAccession,
                                            String aVersion,
                                            String aIsoform,
                                            MultiMap aAttributes,
                                            String aDatabase,
                                            Collection aPeptides,
                                            boolean aQuantifiable)
            throws XmlPullParserException,
            IOException {
        int msTechnique = -1;
        // The parser is expected on the <MSTechnique> start tag, left there by getAttributes. Its
        // name is not checked, and its next event must be the text.
        aPP.next();
        String stringMS = aPP.getText().trim();
        try {
            msTechnique = Integer.parseInt(stringMS);
        } catch (NumberFormatException nfe) {
            throw new XmlPullParserException("The content of the " +
                    "<MSTechnique> element at line " + aPP.getLineNumber() +
                    " could not be parsed into an int!");
        }

        String stringScore = getNextTagValue(aPP, "Score", true, false);
        double score = -1;
        try {
            score = Double.parseDouble(stringScore);
        } catch (NumberFormatException nfe) {
            throw new XmlPullParserException("The content of " +
                    "the <Score> element at line " + aPP.getLineNumber() +
                    " could not be parsed into a double!");
        }

        String stringThreshold;
        double threshold = 0;
        // Threshold is optional and defaults to 0.
        proceedToNextStartTag(aPP);
        if (aPP.getName().equals("Threshold")) {
            aPP.next();
            stringThreshold = aPP.getText().trim();

            try {
                threshold = Double.parseDouble(stringThreshold);
            } catch (NumberFormatException nfe) {
                throw new XmlPullParserException("The content of " +
                        "the <Threshold> element at line " + aPP.getLineNumber() +
                        " could not be parsed into a double!");
            }
            proceedToNextStartTag(aPP); // advance to SearchEngine
        }
        // The tag here is taken as SearchEngine without checking its name. Its text is read and
        // the parser stays on it.
        aPP.next();
        String searchEngine = aPP.getText().trim();

        return new GelFreeIdentification(aAccession,
                aVersion,
                aIsoform,
                aDatabase,
                aPeptides,
                searchEngine,
                score,
                threshold,
                msTechnique,
                aAttributes);
    }

    /**
     * Processes an <code>Identification</code> item of type TwoDimensionalIdentification
     * through the <CODE>XmlPullParser</CODE>.
     * The current position of the parser is assumed to be at the start tag
     * of TwoDimensionalIdentification.
     * If the parser cannot reach expectations, an exception is thrown.
     *
     * @param aPP The <CODE>XmlPullParser</CODE> to read character stream through.
     * @return Identification The parsed items.
     * @throws XmlPullParserException
     * @throws IOException
     */
    private Identification process2DID(XmlPullParser aPP,
                                       String aAccession,
                                       String aVersion,
                                       String aIsoform,
                                       MultiMap aAttributes,
                                       String aDatabase,
                                       Collection aPeptides,
                                       boolean aQuantifiable)
            throws XmlPullParserException,
            IOException {
        Gel gel = null;
        GelLocationImplementation location = null;

        // Gel is optional. When present, it must be followed by GelLocation with XCoordinate and
        // YCoordinate. Without it, gel and location stay null.
        if (aPP.getName().equals("Gel")) {
            String link = getNextTagValue(aPP, "GelLink", true, false);

            gel = new SimpleGel(link);

            proceedToNextStartTag(aPP);

            if (!aPP.getName().equals("GelLocation")) {
                throw new XmlPullParserException("Unable to find expected " +
                        "<GelLocation> tag at line " +
                        aPP.getLineNumber() + "!");
            }

            String stringX = getNextTagValue(aPP, "XCoordinate", true, false);
            double x = -1;
            try {
                x = Double.parseDouble(stringX);
            } catch (NumberFormatException nfe) {
                throw new XmlPullParserException("The content" +
                        " of the <XCoordinate> element at line " +
                        aPP.getLineNumber() +
                        " could not be parsed into a double!");
            }
            String stringY = getNextTagValue(aPP, "YCoordinate", true, false);
            double y = -1;
            try {
                y = Double.parseDouble(stringY);
            } catch (NumberFormatException nfe) {
                throw new XmlPullParserException("The content" +
                        " of the <YCoordinate> element at line " +
                        aPP.getLineNumber() +
                        " could not be parsed into a double!");
            }
            location = new GelLocationImplementation(x, y);
            proceedToNextStartTag(aPP);
        }
        // The current start tag is read as MolecularWeight without checking its name, whether or
        // not a Gel came first.
        aPP.next();
        String stringMolWeight = aPP.getText().trim();
        double molWeight = -1;
        try {
            molWeight = Double.parseDouble(stringMolWeight);
        } catch (NumberFormatException nfe) {
            throw new XmlPullParserException("The content " +
                    "of the <MolecularWeight> element at line " +
                    aPP.getLineNumber() +
                    " could not be parsed into a double!");
        }

        // pI and SequenceCoverage are required and follow in this order.
        String stringPI = getNextTagValue(aPP, "pI", true, false);
        double pI = -1;
        try {
            pI = Double.parseDouble(stringPI);
        } catch (NumberFormatException nfe) {
            throw new XmlPullParserException("The content" +
                    " of the <pI> element at line " +
                    aPP.getLineNumber() +
                    " could not be parsed into a double!");
        }

        String stringCoverage =
                getNextTagValue(aPP, "SequenceCoverage", true, false);
        double coverage = -1;
        try {
            coverage = Double.parseDouble(stringCoverage);
        } catch (NumberFormatException nfe) {
            throw new XmlPullParserException("The content" +
                    " of the <SequenceCoverage> element at line " +
                    aPP.getLineNumber() +
                    " could not be parsed into a double!");
        }

        return new TwoDimensionalIdentification(aAccession,
                aVersion,
                aIsoform,
                aDatabase,
                aPeptides,
                pI,
                molWeight,
                location,
                coverage,
                gel,
                aAttributes);
    }

    /**
     * Gets a list of mass spec deltas through the <CODE>XmlPullParser</CODE>.
     * The parser is moved to the next start tag, where the ModMonoDelta elements
     * are expected, followed by one ModAvgDelta element per ModMonoDelta element.
     *
     * @param aPP The <CODE>XmlPullParser</CODE> to read character stream through.
     * @return HashMap The parsed items, keyed by residue. Each value is a double array where
     *         the monoisotopic delta is first and the average delta is second.
     * @throws XmlPullParserException
     * @throws IOException
     */
    private HashMap getMassDeltas(XmlPullParser aPP)
            throws XmlPullParserException,
            IOException {
        // The map stays null when no ModMonoDelta follows, and no average deltas are read in that
        // case.
        HashMap map = null;
        int count = 0;

        // This moves off the ModArtifact text to the first delta tag.
        proceedToNextStartTag(aPP);

        int type;

        while (aPP.getName().equals("ModMonoDelta")) {
            type = aPP.next();
            if (type != XmlPullParser.TEXT) {
                throw new XmlPullParserException("<ModMonoDelta> tag" +
                        " on line " + aPP.getLineNumber() +
                        " did not contain any data!");
            }
            if (map == null)
                map = new HashMap();

            String stringMono = aPP.getText().trim();

            // The text is split at the last '_', so the residue may itself contain '_': "AB_C_1.5"
            // gives residue "AB_C" and value 1.5.
            int location = stringMono.lastIndexOf("_");
            if (location < 0) {
                throw new XmlPullParserException("The content of " +
                        "the <ModMonoDelta> element at line " + aPP.getLineNumber() +
                        " could not be parsed from " +
                        "(a String + '_' + a double) since the '_' is missing!");
            }
            String residue = stringMono.substring(0, location);
            String stringMonoValue = stringMono.substring(location + 1);
            double mono = 0;
            try {
                mono = Double.parseDouble(stringMonoValue);
            } catch (NumberFormatException nfe) {
                throw new XmlPullParserException("The content of " +
                        "the <ModMonoDelta> element at line " + aPP.getLineNumber() +
                        " could not be parsed from (a String + '_' + a double)!");
            }

            // The value is a Double for now and is replaced by {mono, avg} once the matching
            // ModAvgDelta is read.
            map.put(residue, new Double(mono));

            // count fixes how many ModAvgDelta elements are read below, one per ModMonoDelta.
            count++;

            proceedToNextStartTag(aPP);
        }

        for (int i = 0; i < count; i++) {
            String stringAvg = null;
            // The mono loop already left the parser on the first ModAvgDelta start tag, so only
            // its text is fetched. Later average deltas are located and checked by name.
            if (i == 0) {
                aPP.next();
                stringAvg = aPP.getText().trim();
            } else {
                stringAvg = getNextTagValue(aPP, "ModAvgDelta", true, false);
            }

            // As for ModMonoDelta, the text is split at the last '_', so "AB_C_1.5" gives residue
            // "AB_C" and value 1.5.
            int location = stringAvg.lastIndexOf("_");

            String residue = stringAvg.substring(0, location);
            double avg = -1;
            String stringAvgValue = stringAvg.substring(location + 1);

            try {
                avg = Double.parseDouble(stringAvgValue);
            } catch (NumberFormatException nfe) {
                throw new XmlPullParserException("The content of " +
                        "the <ModAvgDelta> element at line " + aPP.getLineNumber() +
                        " could not be parsed into (a String + '_' + a double)!");
            }
            Object o = map.get(residue);
            // Every average delta must name a residue already seen in a ModMonoDelta.
            if (o == null) {
                throw new XmlPullParserException("The residue (" +
                        residue + ") specified in " +
                        "the <ModAvgDelta> element at line " + aPP.getLineNumber() +
                        " does not seem to have " +
                        "a counterpart in any of the " +
                        "<ModMonoDelta> elements!");
            }
            double mono = ((Double) o).doubleValue();
            map.put(residue, new double[]{mono, avg});
        }

        return map;
    }

    /**
     * Proceeds to the next start tag, which must be the given tag, and
     * gets its value.
     *
     * @param aPP         The <CODE>XmlPullParser</CODE> to read character stream through.
     * @param aTagName    The name of the tag to get value for.
     * @param aTrimmed    Whether or not the value must be trimmed of redundant spaces.
     * @param aCanBeEmpty Whether or not the tag is allowed to be empty.
     * @return String The value of the tag.
     * @throws XmlPullParserException if the tags are not as expected.
     * @throws IOException
     */
    private String getNextTagValue(XmlPullParser aPP,
                                   String aTagName,
                                   boolean aTrimmed,
                                   boolean aCanBeEmpty)
            throws XmlPullParserException,
            IOException {

        // This skips to the next start tag from wherever the parser is, requires that tag to be
        // aTagName, and moves one event into it. The parser is left on the text or end tag, not
        // after the element.
        String result = null;
        int status = proceedToNextValidatedStartTag(aPP, aTagName, true);
        switch (status) {
            case XmlPullParser.END_DOCUMENT:
                throw new XmlPullParserException("Found document end where value of '" + aTagName +
                        "' or </" + aTagName + "> was expected at line " + aPP.getLineNumber() + "!");

            case XmlPullParser.START_TAG:
                throw new XmlPullParserException("Found opening tag <" + aPP.getName() +
                        "> where value of '" + aTagName +
                        "' or </" + aTagName + "> was expected at line " + aPP.getLineNumber() + "!");

            // Whitespace-only content also arrives as TEXT, so with trimming it yields an empty
            // string even when aCanBeEmpty is false.
            case XmlPullParser.TEXT:
                result = aPP.getText();
                if (aTrimmed)
                    result = result.trim();
                break;

            // Only an immediate close of the same tag counts as empty content.
            case XmlPullParser.END_TAG:
                if (aPP.getName().equals(aTagName)) {
                    if (aCanBeEmpty) {
                        result = "";
                    } else {
                        throw new XmlPullParserException("Found empty tag for '" + aTagName +
                                "' at line " + aPP.getLineNumber() + " where tag should have content!");
                    }
                } else {
                    throw new XmlPullParserException("Found closing tag </" + aPP.getName() +
                            "> where value of '" + aTagName +
                            "' or </" + aTagName + "> was expected at line " + aPP.getLineNumber() + "!");
                }
                break;
            default:
        }
        return result;
    }

    /**
     * Gets the value of a tag, assuming that the current position of the
     * parser is at the opening version of the tag.
     *
     * @param aPP         The <CODE>XmlPullParser</CODE> to read character stream through.
     * @param aTagName    The name of the tag to get value for.
     * @param aTrimmed    Whether or not the value must be trimmed of redundant spaces.
     * @param aCanBeEmpty Whether or not the tag is allowed to be empty.
     * @return String The value of the tag.
     * @throws XmlPullParserException if the tags are not as expected.
     * @throws IOException
     */
    private String getCurrentTagValue(XmlPullParser aPP,
                                      String aTagName,
                                      boolean aTrimmed,
                                      boolean aCanBeEmpty)
            throws XmlPullParserException,
            IOException {

        String result = null;
        // Unlike getNextTagValue, this does not search ahead: the parser must already be on the
        // <aTagName> start tag.
        if (!(aPP.getEventType() == XmlPullParser.START_TAG &&
                aPP.getName().equals(aTagName))) {
            throw new XmlPullParserException("Found tag <" + (aPP.getEventType() == XmlPullParser.END_TAG ?
                    "/" : "") + aPP.getName() + "> at line " + aPP.getLineNumber() +
                    " where the start tag <" + aTagName + "> was expected!");
        }

        int status = aPP.next();
        switch (status) {
            case XmlPullParser.END_DOCUMENT:
                throw new XmlPullParserException("Found document end where value of '" + aTagName +
                        "' or </" + aTagName + "> was expected at line " + aPP.getLineNumber() + "!");

            case XmlPullParser.START_TAG:
                throw new XmlPullParserException("Found opening tag <" + aPP.getName() +
                        "> where value of '" + aTagName +
                        "' or </" + aTagName + "> was expected at line " + aPP.getLineNumber() + "!");

            case XmlPullParser.TEXT:
                result = aPP.getText();
                if (aTrimmed)
                    result = result.trim();
                break;

            case XmlPullParser.END_TAG:
                if (aPP.getName().equals(aTagName)) {
                    if (aCanBeEmpty) {
                        result = "";
                    } else {
                        throw new XmlPullParserException("Found empty tag for '" + aTagName +
                                "' at line " + aPP.getLineNumber() + " where tag should have content!");
                    }
                } else {
                    throw new XmlPullParserException("Found closing tag </" + aPP.getName() +
                            "> where value of '" + aTagName +
                            "' or </" + aTagName + "> was expected at line " + aPP.getLineNumber() + "!");
                }
                break;
            default:
        }
        return result;
    }

    /**
     * Proceeds to the next START_TAG event from the current position.
     * The proceedure throws an exception, if the expected tag was not found.
     *
     * @param aPP           The <CODE>XmlPullParser</CODE> to read character stream through.
     * @param aOpenTagName  The name of the expected (opening) tag. Must
     *                      be the tag of an initial, not closing, tag.
     * @param aMoveToNextTag Whether or not the parser must procceed beyond
     *                      the expectected tag.
     * @return int The event type of the parser after the expected tag has been found.
     * @throws XmlPullParserException if expectations not met.
     * @throws IOException
     */
    private int proceedToNextValidatedStartTag(
            XmlPullParser aPP,
            String aOpenTagName,
            boolean aMoveToNextTag)
            throws XmlPullParserException,
            IOException {
        // On a mismatch the exception leaves the parser on the unexpected start tag. Optional
        // elements are handled by catching it there and reading on from that tag.
        int status = proceedToNextStartTag(aPP);

        if (status == XmlPullParser.END_DOCUMENT) {
            throw new XmlPullParserException("Failure to locate expected opening tag <" + aOpenTagName +
                    "> due to premature document ending at line " + aPP.getLineNumber() + "!");
        } else if (!aPP.getName().equals(aOpenTagName)) {
            throw new XmlPullParserException("Found <" + aPP.getName() +
                    "> opening tag instead of expected <" + aOpenTagName + "> tag at line " +
                    aPP.getLineNumber() + "!");
        }
        // With aMoveToNextTag the returned status is the event just inside the tag, which is what
        // getNextTagValue switches on.
        if (aMoveToNextTag) {
            status = aPP.next();
        }
        return status;
    }

    /**
     * Proceeds to the next START_TAG event from the current position,
     * or to the END_DOCUMENT if no further start tag is found.
     *
     * @param aPP The <CODE>XmlPullParser</CODE> to read character stream through.
     * @return int The event type of the parser after proceeding.
     * @throws XmlPullParserException
     * @throws IOException
     */
    private int proceedToNextStartTag(XmlPullParser aPP)
            throws XmlPullParserException,
            IOException {
        // This always advances at least one event unless already at END_DOCUMENT. Calling it while
        // on a start tag therefore moves past that tag, and into its children if it has any. At
        // END_DOCUMENT getName() returns null, so callers test for it before comparing names.
        int status = aPP.getEventType();
        if (status != XmlPullParser.END_DOCUMENT) {
            while ((status = aPP.next()) != XmlPullParser.START_TAG &&
                    status != XmlPullParser.END_DOCUMENT) {
            }
        }
        return status;
    }
}
