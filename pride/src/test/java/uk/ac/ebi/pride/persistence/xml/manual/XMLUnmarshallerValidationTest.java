/*
 * Feeds small XML documents to XMLUnmarshaller. Values that break its rules must raise an
 * IOException whose message names the offending line. A spectrum that closes the document must
 * keep its peak when no receiver is attached.
 */
package uk.ac.ebi.pride.persistence.xml.manual;

import java.io.IOException;
import java.io.StringReader;

import junit.framework.TestCase;
import uk.ac.ebi.pride.interfaces.Experiment;
import uk.ac.ebi.pride.interfaces.MassSpectrometry;

public class XMLUnmarshallerValidationTest extends TestCase {

    /** An experiment whose second line holds one spectrum with one peak. */
    private static String experiment(String aMSCoefficient, String aPeakContent) {
        return "<ExperimentCollection version=\"1.0\"><Experiment><Title>t</Title><Contact>c</Contact>"
                + "<ShortLabel>s</ShortLabel><Description>d</Description><Location>l</Location>"
                + "<Sample><SampleDescription>s</SampleDescription></Sample><Protocol><ProtocolDescription>p"
                + "</ProtocolDescription><MassSpecMachine><Manufacturer>m</Manufacturer><Model>m</Model>"
                + "</MassSpecMachine></Protocol>\n<MassSpectrometry><MSCoefficient>" + aMSCoefficient
                + "</MSCoefficient><PeakList><Peak><UniqueNumber>1</UniqueNumber><MassToCharge>1.0</MassToCharge>"
                + aPeakContent + "</Peak></PeakList></MassSpectrometry></Experiment></ExperimentCollection>";
    }

    /**
     * Returns the exception's message and fails the test if parsing succeeds; the null return only
     * satisfies the compiler, since fail throws.
     */
    private static String failureOf(String aXml) {
        try {
            new XMLUnmarshaller().unMarshall(new StringReader(aXml));
        } catch (IOException e) {
            return e.getMessage();
        }
        fail("No IOException for " + aXml);
        return null;
    }

    public void testValuesOutsideTheRulesEndInIOExceptionNamingTheLine() throws IOException {
        // An MSCoefficient of 0 is refused, and the message quotes the value.
        assertTrue(failureOf(experiment("0", "")).startsWith("The <MSCoefficient> tag value at line 2 was '0'"));
        String daughters = "<DaughterPeakList><MzPlusMinus>1.0</MzPlusMinus><DaughterPeak>"
                + "<MassToCharge>2.0</MassToCharge></DaughterPeak></DaughterPeakList>";
        // A daughter peak list inside a spectrum's peak is refused as too deep.
        assertTrue(failureOf(experiment("1", daughters)).startsWith("Too much depth in DaughterPeaks"));
        assertTrue(failureOf(experiment("1", daughters)).endsWith(" at line 2!"));
        assertTrue(failureOf("<ExperimentCollection/>").endsWith("line 1 was 'null' instead of 1.0!"));
        assertTrue(failureOf("<ExperimentCollection version=\"2.0\"/>").endsWith("was '2.0' instead of 1.0!"));
    }

    public void testASpectrumEndingTheDocumentKeepsItsPeaksWithoutAReceiver() throws IOException {
        Experiment experiment = (Experiment) new XMLUnmarshaller().unMarshall(new StringReader(experiment("1", "")))
                .iterator().next();
        // Without a receiver, the one peak that was read stays in the spectrum's own peak
        // collection.
        assertEquals(1, ((MassSpectrometry) experiment.getMassSpectrometryData().iterator().next()).getPeaks().size());
    }
}
