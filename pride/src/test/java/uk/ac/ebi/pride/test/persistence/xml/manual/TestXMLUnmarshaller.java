/*
 * Runs the XML unmarshaller over two control files and checks, field by field, the experiments it
 * rebuilds. One peak receiver, the inner class at the end, is handed to the unmarshaller once and
 * reused for both reads. Its list of received peaks therefore accumulates: empty after the first
 * file and three peaks after the second. testUnmarshalling drives the reads and asserts experiment
 * counts and order. It then hands each experiment to checkExperiment1 or checkExperiment2 and asks
 * the receiver to verify the peaks it collected. Most unordered collections are matched element by
 * element, using a distinguishing field, found-flags and a size assertion, so each expected
 * element has to appear exactly once.
 */
package uk.ac.ebi.pride.test.persistence.xml.manual;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import junit.TestCaseLM;
import junit.framework.Assert;

import org.apache.commons.collections.MultiMap;

import uk.ac.ebi.pride.identificationimplementations.GelFreeIdentification;
import uk.ac.ebi.pride.identificationimplementations.TwoDimensionalIdentification;
import uk.ac.ebi.pride.interfaces.Experiment;
import uk.ac.ebi.pride.interfaces.Identification;
import uk.ac.ebi.pride.interfaces.MassSpecMachine;
import uk.ac.ebi.pride.interfaces.MassSpectrometry;
import uk.ac.ebi.pride.interfaces.Peak;
import uk.ac.ebi.pride.interfaces.Peptide;
import uk.ac.ebi.pride.interfaces.Protocol;
import uk.ac.ebi.pride.interfaces.RawDataReference;
import uk.ac.ebi.pride.interfaces.Reference;
import uk.ac.ebi.pride.interfaces.Sample;
import uk.ac.ebi.pride.persistence.exceptions.PersistenceException;
import uk.ac.ebi.pride.persistence.interfaces.PeakReceiver;
import uk.ac.ebi.pride.persistence.xml.manual.XMLUnmarshaller;

/**
 * Test scenario for the XMLUnmarshaller class.
 * 
 * @see XMLUnmarshaller
 */
public class TestXMLUnmarshaller extends TestCaseLM
{
	/**
	 * Default constructor; delegates to the single String constructor.
	 */
	public TestXMLUnmarshaller()
	{
		// Routes the no-argument constructor through the named one, so every instance reaches
		// TestCaseLM with a test name; this fixed text becomes that name.
		this("Test scenario for the XMLUnmarshaller class.");
	}
	
	/**
	 * Constructor with test case name.
	 * @param aName the name of the test scenario.
	 */
	public TestXMLUnmarshaller(final String aName)
	{
		// Passes the name to TestCaseLM, which also supplies getFullFilePath, used below to locate
		// the control files.
		super(aName);
	}
	
	/**
	 * Test scenario for unmarshalling Mass Spec Experiments.
	 * The peakreceiver is tested as well at this point.
	 */
	public void testUnmarshalling()
	{
		// The receiver is built first because the unmarshaller takes it at construction; keeping
		// this reference lets the test inspect afterwards which peaks were delivered to it.
		final InnerPeakReceiverImplementation lIprI = new InnerPeakReceiverImplementation();
		// Both unMarshall calls below use this single instance, so whatever the receiver collects
		// during the first read is still there during the second.
		final XMLUnmarshaller lUnmarshaller = new XMLUnmarshaller(lIprI);
		
		// We start out from a simple example
		Collection experiments = null;
		// experiments starts null; if reading throws, fail raises an assertion error and ends the
		// test, so the null is never dereferenced below.
		try
		{
			// The control file is resolved through the superclass helper and wrapped in a
			// BufferedReader before parsing.
			final BufferedReader lReader = new BufferedReader(new FileReader(super.getFullFilePath("testXMLMarshaller_control.xml")));
			// Returns a Collection of Experiment objects; peak content is verified through lIprI,
			// and the MassSpectrometry sections checked later are expected to report null peaks.
			experiments = lUnmarshaller.unMarshall(lReader);
			lReader.close();
		}
		catch (IOException ioe)
		{
			fail("IOException thrown when attempting to unmarshall projects from file: " + ioe.getMessage());
		}
		
		// The first control file must hold exactly one experiment.
		assertEquals(1,experiments.size());
		Iterator iter = experiments.iterator();
		Experiment test = (Experiment)iter.next();
		assertTrue(test != null);
		// No receivePeak calls are expected from the first file, so the receiver's list is still
		// empty at this point.
		assertEquals(0,lIprI.getPeakCount());
		// With an empty list allPeaksAccountedFor takes its empty branch and returns true without
		// inspecting any peak.
		assertTrue(lIprI.allPeaksAccountedFor());
		this.checkExperiment1(test);
		
		// Now we use the more complicated example
		try
		{
			final BufferedReader lReader = new BufferedReader(new FileReader(super.getFullFilePath("testXMLMarshaller_control2.xml")));
			experiments = lUnmarshaller.unMarshall(lReader);
			lReader.close();
		}
		catch (IOException ioe)
		{
			fail("IOException thrown when attempting to unmarshall projects from file: " + ioe.getMessage());
		}
		// The second file yields two experiments, and the receiver now holds three peaks. All of
		// them come from this second read, since the first read added none.
		assertEquals(2,experiments.size());
		assertEquals(3,lIprI.getPeakCount());
		// Order matters here: the first element must pass checkExperiment1, the same check as the
		// single experiment of the first file, and the second must pass checkExperiment2. The test
		// relies on the collection iterating in that order.
		iter = experiments.iterator();
		test = (Experiment)iter.next();
		assertTrue(test != null);
		this.checkExperiment1(test);
		test = (Experiment)iter.next();
		this.checkExperiment2(test);
		// Repeated after the content checks, so the count must still be three once both
		// experiments have been read through their getters.
		assertEquals(3,lIprI.getPeakCount());
		// The list is now non-empty, so this runs the full per-peak verification, which asserts
		// exactly three peaks and returns true only if all three expected ones are matched.
		assertTrue(lIprI.allPeaksAccountedFor());
	}
	
	/**
	 * Check the first section of testXMLMarshaller_control.xml
	 */
	private void checkExperiment1(Experiment test)
	{
		// The first experiment carries no accession number, unlike the second experiment checked
		// in checkExperiment2.
		assertTrue(null == test.getAccessionNumber());
        assertEquals("Test project",test.getTitle());
        assertEquals("Test contact",test.getContact());
        assertEquals("Test short label",test.getShortLabel());
        assertEquals("Test description",test.getDescription());
        assertEquals("Test location",test.getLocation());
        final Collection refs = test.getReferences();
        // References are matched by their text rather than by position, so their order in the
        // collection does not matter.
        assertEquals(2,refs.size());
        String ref1 = "Test et al., Journal of Unit Research, 2003.";
        String ref2 = "Test2 et al., Journal of JUnit Research, 2002.";
        Iterator iter = refs.iterator();
        boolean ref1Found = false;
        boolean ref2Found = false;
        while(iter.hasNext())
        {
        	Reference ref = (Reference)iter.next();
        	// The found-flag guard makes a repeated line fall through to the next test and then to
        	// fail. Together with the size of 2, this means each expected line occurs exactly
        	// once.
        	if(ref1Found == false && ref1.equals(ref.getReferenceLine()) == true)
        	{
        		ref1Found = true;
        	}
        	else
        	{
        		if(ref2Found == false && ref2.equals(ref.getReferenceLine()) == true)
        		{
        			ref2Found = true;
        		}
        		else
        		{
        			fail("Unexpected reference line found: '" + ref.getReferenceLine() + "'!");
        		}
        	}
        }
        assertTrue(ref1Found);
        assertTrue(ref2Found);
        final Sample sample = test.getSample();
        assertTrue(sample != null);
        assertEquals("Sample 1",sample.getDescription());
        // This sample has no attributes, while the second experiment's sample has two.
        assertFalse(sample.hasAttributes());
        final Protocol protocol = test.getProtocol();
        assertTrue(protocol != null);
        assertEquals("Protocol 1",protocol.getDescription());
        assertTrue(protocol.hasAttributes());
        MultiMap attribs = protocol.getAttributeList();
        // One attribute is expected, and only its key is checked, not the value stored under it.
        assertEquals(1,attribs.size());
        assertTrue(attribs.containsKey("Attribute 1"));
        final Collection msMachines = protocol.getMassSpecMachines();
        // The two machines are matched by manufacturer with the same found-flag guard, so a second
        // machine from an already-found manufacturer fails the test.
        assertEquals(2,msMachines.size());
        boolean foundBruker = false;
        boolean foundWaters = false;
        for(Iterator lIterator = msMachines.iterator(); lIterator.hasNext(); )
        {
        	final MassSpecMachine machine = (MassSpecMachine)lIterator.next();
        	if(foundBruker == false && "Bruker Daltonik".equals(machine.getManufacturer()) == true)
        	{
        		assertEquals("Ultraflex",machine.getModel());
        		assertEquals("MALDI",machine.getSourceType());
        		assertEquals("TOFTOF",machine.getSpectrometerType());
        		assertEquals("LIFT PSD",machine.getComments());
        		foundBruker = true;
        	}
        	else
        	{
        		if(foundWaters == false && "Waters/Micromass".equals(machine.getManufacturer()) == true)
        		{
        			assertEquals("Q-TOF I",machine.getModel());
        			assertEquals("ESI",machine.getSourceType());
            		assertEquals("TOF",machine.getSpectrometerType());
            		assertEquals("8 sec duty cycle",machine.getComments());
        			foundWaters = true;
        		}
        		else
        		{
        			fail("Found unexpected mass spec machine: '" + machine.getManufacturer() + "'!");
        		}
        	}
        }
        assertTrue(foundBruker);
        assertTrue(foundWaters);
        // This experiment has no mass spectrometry sections, in line with the receiver getting no
        // peaks from the first file.
        assertEquals(0,test.getMassSpectrometryData().size());
        // Six identifications are expected: three TwoDimensionalIdentification and three
        // GelFreeIdentification, each recognised below by a distinguishing feature.
        assertEquals(6,test.getIdentifications().size());
        final Collection identifications = test.getIdentifications();
        boolean found2D1 = false;
        boolean found2D2 = false;
        boolean found2D3 = false;
        boolean foundGF1 = false;
        boolean foundGF2 = false;
        boolean foundGF3 = false;
        // There is no duplicate guard inside this loop. Six flags against a size of six still
        // force each expected identification to match exactly one element, because a duplicate
        // would leave some flag false.
        for(Iterator lIterator = identifications.iterator(); lIterator.hasNext(); )
        {
        	final Identification id = (Identification)lIterator.next();
        	// The branch is chosen by concrete class; any other Identification implementation
        	// reaches the final fail.
        	if(id instanceof TwoDimensionalIdentification)
        	{
        		// Two of the two-dimensional identifications share accession P02340, so the
        		// attribute count, 0 here and 2 in the next branch, is what separates them.
        		if(id.getAccessionNumber().equals("P02340") && id.getAttributeList().size() == 0)
        		{
        			final TwoDimensionalIdentification td = (TwoDimensionalIdentification)id;
        			assertEquals("P02340",td.getAccessionNumber());
        			assertEquals(null,td.getAccessionVersion());
        			assertEquals("SWISS-PROT",td.getDatabase());
        			assertEquals(null,td.getGel());
        			assertEquals(null,td.getGelLocation());
        			// Double.MIN_VALUE as the tolerance makes these comparisons effectively exact:
        			// the parsed double must equal the literal, for example 45876.0, bit for bit.
        			assertEquals(45876.0,td.getMolecularWeight(),Double.MIN_VALUE);
        			assertEquals(5.6,td.getPI(),Double.MIN_VALUE);
        			assertEquals(0.85,td.getSequenceCoverage(),Double.MIN_VALUE);
        			assertEquals(null,td.getSpliceIsoform());
        			assertFalse(td.hasAttributes());
        			final Peptide[] peps = td.getPeptides();
        			assertEquals(1,peps.length);
        			assertEquals("ACDEFGHIKLMNPQ",peps[0].getSequence());
        			assertEquals(32,peps[0].getStart());
        			assertEquals(45,peps[0].getEnd());
        			assertEquals(0,peps[0].getModifications().size());
        			// -1 here contrasts with the positive references expected in the second
        			// experiment, where peptides point at peaks that were delivered to the
        			// receiver.
        			assertEquals(-1,peps[0].getPeakUniqueNumberReference());
        			found2D1 = true;
        		}
        		else
        		{
        			if(id.getAccessionNumber().equals("P02340") && id.getAttributeList().size() == 2)
            		{
            			final TwoDimensionalIdentification td = (TwoDimensionalIdentification)id;
            			assertEquals("P02340",td.getAccessionNumber());
            			// Besides the two attributes, this entry differs from the previous one
            			// only in having accession version 2.1.
            			assertEquals("2.1",td.getAccessionVersion());
            			assertEquals("SWISS-PROT",td.getDatabase());
            			assertEquals(null,td.getGel());
            			assertEquals(null,td.getGelLocation());
            			assertEquals(45876.0,td.getMolecularWeight(),Double.MIN_VALUE);
            			assertEquals(5.6,td.getPI(),Double.MIN_VALUE);
            			assertEquals(0.85,td.getSequenceCoverage(),Double.MIN_VALUE);
            			assertEquals(null,td.getSpliceIsoform());           			
            			assertTrue(td.hasAttributes());
            			attribs = td.getAttributeList();
            			assertEquals(2,attribs.size());
            			assertTrue(attribs.containsKey("key 1"));
            			assertTrue(attribs.containsKey("key 2"));
            			final Peptide[] peps = td.getPeptides();
            			assertEquals(1,peps.length);
            			assertEquals("ACDEFGHIKLMNPQ",peps[0].getSequence());
            			assertEquals(32,peps[0].getStart());
            			assertEquals(45,peps[0].getEnd());
            			assertEquals(0,peps[0].getModifications().size());
            			assertEquals(-1,peps[0].getPeakUniqueNumberReference());
            			found2D2 = true;
            		}
            		else
            		{
            			// The third two-dimensional identification is recognised by accession
            			// alone; it is the only one here with gel and gel-location values, so
            			// getGel and getGelLocation must be non-null.
            			if(id.getAccessionNumber().equals("52983877"))
                		{
                			final TwoDimensionalIdentification td = (TwoDimensionalIdentification)id;
                			assertEquals("52983877",td.getAccessionNumber());
                			assertEquals("2.1",td.getAccessionVersion());
                			assertEquals("TrEMBL",td.getDatabase());
                			assertEquals("http://www.google.be",td.getGel().getGelLink());
                			assertEquals(45.6,td.getGelLocation().getX(),Double.MIN_VALUE);
                			assertEquals(78.5988,td.getGelLocation().getY(),Double.MIN_VALUE);
                			assertEquals(88872.0,td.getMolecularWeight(),Double.MIN_VALUE);
                			assertEquals(3.2,td.getPI(),Double.MIN_VALUE);
                			assertEquals(0.23,td.getSequenceCoverage(),Double.MIN_VALUE);
                			assertEquals("SpliceIsoform identifier",td.getSpliceIsoform());
                			assertFalse(td.hasAttributes());
                			final Peptide[] peps = td.getPeptides();
                			assertEquals(2,peps.length);
                			assertEquals("MELARTNAARENS",peps[0].getSequence());
                			assertEquals(78,peps[0].getStart());
                			assertEquals(90,peps[0].getEnd());
                			assertEquals(0,peps[0].getModifications().size());
                			assertEquals(-1,peps[0].getPeakUniqueNumberReference());
                			assertEquals("KRISGEVARTMA",peps[1].getSequence());
                			assertEquals(23,peps[1].getStart());
                			assertEquals(34,peps[1].getEnd());
                			// The three modifications on this peptide appear in the rendered
                			// string below as two <P> markers and one <Mox> marker between the
                			// NH2- and -COOH ends.
                			assertEquals(3,peps[1].getModifications().size());
                			assertEquals(-1,peps[1].getPeakUniqueNumberReference());
                			assertEquals("NH2-KRIS<P>GEVART<P>M<Mox>A-COOH",peps[1].getSequenceWithModifications());
                			found2D3 = true;
                		}
            			else
                		{
            				fail("Unexpected TwoDimensionalIdentification found (accession: '" + id.getAccessionNumber() + "')");
                		}
            		}
        		}
        	}
        	else
        	{
        		if(id instanceof GelFreeIdentification)
        		{
        			// All three gel-free identifications share accession P09876. They are told
        			// apart first by peptide count, with two peptides only here, and then by
        			// attribute count for the two with one peptide.
        			if(id.getPeptides().length == 2)
        			{
        				final GelFreeIdentification gi = (GelFreeIdentification)id;
        				assertEquals("P09876",gi.getAccessionNumber());
        				assertEquals(null,gi.getAccessionVersion());
        				assertEquals("RefSeq",gi.getDatabase());
        				// getMSTechnique returns an int, and 4 must match exactly; the other two
        				// gel-free identifications here expect 5.
        				assertEquals(4,gi.getMSTechnique());
        				assertEquals(34.0,gi.getScore(),Double.MIN_VALUE);
        				assertEquals(29.0,gi.getThreshold(),Double.MIN_VALUE);
        				assertEquals("Mascot v1.9",gi.getSearchEngine());
        				assertEquals(null,gi.getSpliceIsoform());
        				assertFalse(gi.hasAttributes());
        				final Peptide[] peps = gi.getPeptides();
        				assertEquals(2,peps.length);
        				assertEquals("YSFVMTAER",peps[0].getSequence());
        				assertEquals(77,peps[0].getStart());
        				assertEquals(85,peps[0].getEnd());
        				// Each of these two peptides has one modification. In the first it shows
        				// as the Ace- prefix, in the second as an inner <Mox> marker, while the
        				// ends without a modification render as NH2- and -COOH.
        				assertEquals(1,peps[0].getModifications().size());
        				assertEquals("Ace-YSFVMTAER-COOH",peps[0].getSequenceWithModifications());
        				assertEquals(-1,peps[0].getPeakUniqueNumberReference());
        				assertEquals("YSFVMTAER",peps[1].getSequence());
        				assertEquals(77,peps[1].getStart());
        				assertEquals(85,peps[1].getEnd());
        				assertEquals(1,peps[1].getModifications().size());
        				assertEquals("NH2-YSFVM<Mox>TAER-COOH",peps[1].getSequenceWithModifications()); 				
        				assertEquals(-1,peps[1].getPeakUniqueNumberReference());
        				foundGF1 = true;
        			}
        			else
        			{
        				// One peptide and no attributes; the third gel-free case below differs
        				// only in its two attributes and missing accession version.
        				if(id.getPeptides().length == 1 && id.getAttributeList().size() == 0)
        				{
        					final GelFreeIdentification gi = (GelFreeIdentification)id;
            				assertEquals("P09876",gi.getAccessionNumber());
            				assertEquals("2.1",gi.getAccessionVersion());
            				assertEquals("RefSeq",gi.getDatabase());
            				assertEquals(5,gi.getMSTechnique());
            				assertEquals(4.3,gi.getScore(),Double.MIN_VALUE);
            				assertEquals(0.0,gi.getThreshold(),Double.MIN_VALUE);
            				assertEquals("SEQUEST",gi.getSearchEngine());
            				assertEquals("Isoform 2.1",gi.getSpliceIsoform());
            				assertFalse(gi.hasAttributes());
            				final Peptide[] peps = gi.getPeptides();
            				assertEquals(1,peps.length);
            				assertEquals("YSFVMTAER",peps[0].getSequence());
            				assertEquals(77,peps[0].getStart());
            				assertEquals(85,peps[0].getEnd());
            				// Two modifications are expected, visible in the rendered string as
            				// the Ace- prefix plus a <P> marker after the T.
            				assertEquals(2,peps[0].getModifications().size());
            				assertEquals("Ace-YSFVMT<P>AER-COOH",peps[0].getSequenceWithModifications());
            				assertEquals(-1,peps[0].getPeakUniqueNumberReference());
            				foundGF2 = true;
        				}
        				else
        				{
        					// Apart from the null accession version and the two attributes, this
        					// branch expects the same values as the previous one.
        					if(id.getPeptides().length == 1  && id.getAttributeList().size() == 2)
            				{
        						final GelFreeIdentification gi = (GelFreeIdentification)id;
        						assertEquals("P09876",gi.getAccessionNumber());
        						assertEquals(null,gi.getAccessionVersion());
        						assertEquals("RefSeq",gi.getDatabase());
        						assertEquals(5,gi.getMSTechnique());
        						assertEquals(4.3,gi.getScore(),Double.MIN_VALUE);
        						assertEquals(0.0,gi.getThreshold(),Double.MIN_VALUE);
        						assertEquals("SEQUEST",gi.getSearchEngine());
        						assertEquals("Isoform 2.1",gi.getSpliceIsoform());
        						assertTrue(gi.hasAttributes());
        						attribs = gi.getAttributeList();
        						assertEquals(2,attribs.size());
        						assertTrue(attribs.containsKey("key 1"));
        						assertTrue(attribs.containsKey("key 2"));
        						final Peptide[] peps = gi.getPeptides();
        						assertEquals(1,peps.length);
        						assertEquals("YSFVMTAER",peps[0].getSequence());
        						assertEquals(77,peps[0].getStart());
        						assertEquals(85,peps[0].getEnd());
        						assertEquals(2,peps[0].getModifications().size());
        						assertEquals("Ace-YSFVMT<P>AER-COOH",peps[0].getSequenceWithModifications());
        						assertEquals(-1,peps[0].getPeakUniqueNumberReference());
            					foundGF3 = true; 						
            				}
        					else
        					{
        						// Reached for a gel-free identification whose peptide and
        						// attribute counts match none of the three expected combinations.
        						fail("Unexpected GelFreeIdentification found (accession: '" + id.getAccessionNumber() + "')");
        					}
        				}
        			}
        		}
        		else
        		{
        			fail("Unknown Identification implementation encountered: " + id.getClass().getName());
        		}
        	}
        }
        assertTrue(found2D1);
        assertTrue(found2D2);
        assertTrue(found2D3);
        assertTrue(foundGF1);
        assertTrue(foundGF2);
        assertTrue(foundGF3);
        // The experiment itself has no attributes in this section, whereas the second experiment
        // has one.
        assertFalse(test.hasAttributes());
	}
	
	/**
	 * Check the second section of testXMLMarshaller_control2.xml
	 */
	private void checkExperiment2(final Experiment test)
	{
	    // Each top-level text field carries a New suffix compared with the first experiment, so
	    // swapping the two sections would fail immediately.
	    assertEquals("PRIDE00001",test.getAccessionNumber());
        assertEquals("Test project New",test.getTitle());
        assertEquals("Test contact New",test.getContact());
        assertEquals("Test short label New",test.getShortLabel());
        assertEquals("Test description New",test.getDescription());
        assertEquals("Test location New",test.getLocation());
        final Collection refs = test.getReferences();
        assertEquals(2,refs.size());
        // Reference lines are matched by text with the same found-flag guard as in
        // checkExperiment1, so each must appear exactly once.
        String ref1 = "Test et al., Journal of Oenit Research, 2003.";
        String ref2 = "Test2 et al., Journal of Goenit Research, 2002.";
        Iterator iter = refs.iterator();
        boolean ref1Found = false;
        boolean ref2Found = false;
        while(iter.hasNext())
        {
        	Reference ref = (Reference)iter.next();
        	if(ref1Found == false && ref1.equals(ref.getReferenceLine()) == true)
        	{
        		ref1Found = true;
        	}
        	else
        	{
        		if(ref2Found == false && ref2.equals(ref.getReferenceLine()) == true)
        		{
        			ref2Found = true;
        		}
        		else
        		{
        			fail("Unexpected reference line found: '" + ref.getReferenceLine() + "'!");
        		}
        	}
        }
        assertTrue(ref1Found);
        assertTrue(ref2Found);
        final Sample sample = test.getSample();
        assertTrue(sample != null);
        assertEquals("Sample 2",sample.getDescription());
        // Unlike the first sample, this one has two attributes, checked by key only.
        assertTrue(sample.hasAttributes());
        MultiMap attribs = sample.getAttributeList();
        assertEquals(2,attribs.size());
        assertTrue(attribs.containsKey("key 1"));
        assertTrue(attribs.containsKey("key 2"));
        final Protocol protocol = test.getProtocol();
        assertTrue(protocol != null);
        assertEquals("Protocol 2",protocol.getDescription());
        // Only the description and the single machine are verified for this protocol; its
        // attributes are not checked.
        final Collection msMachines = protocol.getMassSpecMachines();
        assertEquals(1,msMachines.size());
        // With exactly one machine asserted, it is taken straight from the iterator instead of
        // being matched by manufacturer.
        MassSpecMachine machine = (MassSpecMachine)msMachines.iterator().next();
        assertEquals("Bruker Daltonik",machine.getManufacturer());
        assertEquals("Esquire HCT",machine.getModel());
        assertEquals("ESI",machine.getSourceType());
        assertEquals("IonTrap",machine.getSpectrometerType());
        // An absent comment must come back as null rather than an empty string.
        assertEquals(null,machine.getComments());
        assertEquals(2,test.getMassSpectrometryData().size());
        final Collection massSpecData = test.getMassSpectrometryData();
        boolean foundMS1 = false;
        boolean foundMS2 = false;
        for(Iterator lIterator = massSpecData.iterator(); lIterator.hasNext(); )
        {
        	final MassSpectrometry ms = (MassSpectrometry)lIterator.next();
        	// Sections are told apart by MS coefficient. Coefficients 2 and 1 are each expected
        	// once, and any other value fails.
        	if(ms.getMSCoefficient() == 2)
        	{
        		assertEquals(2,ms.getMSCoefficient());
        		assertEquals("No comments at this point",ms.getComments());
        		// Neither section holds peaks directly; this file's peaks are verified through the
        		// receiver instead.
        		assertTrue(null == ms.getPeaks());
        		// The coefficient-2 section has no raw data references at all and must report
        		// null, not an empty collection.
        		assertTrue(null == ms.getRawDataReferences());
        		assertFalse(ms.hasAttributes());
        		foundMS1 = true;
        	}
        	else
        	{
        		if(ms.getMSCoefficient() == 1)
        		{
        			assertEquals(1,ms.getMSCoefficient());
        			assertEquals("No comments at this point",ms.getComments());
            		assertTrue(null == ms.getPeaks());
            		// The coefficient-1 section has two raw data references, matched by accession
            		// number below.
            		assertEquals(2,ms.getRawDataReferences().size());
            		boolean foundRaw1 = false;
            		boolean foundRaw2 = false;
            		final Collection rdRefs = ms.getRawDataReferences();
            		for(Iterator lIterator1 = rdRefs.iterator(); lIterator1.hasNext(); )
            		{
            			final RawDataReference rd = (RawDataReference)lIterator1.next();
            			// The two references differ only by accession number; every other field
            			// checked is identical between them.
            			if(rd.getAccessionNumber().equals("xyz01"))
            			{
            				assertEquals("xyz01",rd.getAccessionNumber());
            				assertEquals("http://www.google.com",rd.getReferenceURI());
            				assertEquals("Alex Example",rd.getResponsiblePerson());
            				assertEquals("x@y.z",rd.getContactEmail());
            				foundRaw1 = true;
            			}
            			else
            			{
            				if(rd.getAccessionNumber().equals("xyz02"))
                			{
            					assertEquals("xyz02",rd.getAccessionNumber());
                				assertEquals("http://www.google.com",rd.getReferenceURI());
                				assertEquals("Alex Example",rd.getResponsiblePerson());
                				assertEquals("x@y.z",rd.getContactEmail());
                				foundRaw2 = true;
                			}
            				else
                			{
            					fail("Unexpected raw data reference found with accession number '" + rd.getAccessionNumber() + "'!");
                			}
            			}
            		}
            		assertTrue(foundRaw1);
            		assertTrue(foundRaw2);
            		assertFalse(ms.hasAttributes());
            		foundMS2 = true;
        		}
        		else
        		{
        			fail("Found unexpected Mass Spectrometry section with MS Coefficient = " + ms.getMSCoefficient() + "!");
        		}
        	}
        }
        assertTrue(foundMS1);
        assertTrue(foundMS2);
        // Four identifications are expected here, two of each concrete class.
        assertEquals(4,test.getIdentifications().size());
        final Collection identifications = test.getIdentifications();
        boolean found2D1 = false;
        boolean found2D2 = false;
        boolean foundGF1 = false;
        boolean foundGF2 = false;
        for(Iterator lIterator = identifications.iterator(); lIterator.hasNext(); )
        {
        	final Identification id = (Identification)lIterator.next();
        	if(id instanceof TwoDimensionalIdentification)
        	{
        		// In this section every identification has its own accession, so accession alone
        		// selects the branch.
        		if(id.getAccessionNumber().equals("P12340"))
        		{
        			final TwoDimensionalIdentification td = (TwoDimensionalIdentification)id;
        			assertEquals("P12340",td.getAccessionNumber());
        			assertEquals(null,td.getAccessionVersion());
        			assertEquals("SWISSPROT",td.getDatabase());
        			assertEquals(null,td.getGel());
        			assertEquals(null,td.getGelLocation());
        			// 45875.99 must be parsed exactly, because the tolerance is Double.MIN_VALUE.
        			assertEquals(45875.99,td.getMolecularWeight(),Double.MIN_VALUE);
        			assertEquals(6.5,td.getPI(),Double.MIN_VALUE);
        			assertEquals(0.58,td.getSequenceCoverage(),Double.MIN_VALUE);
        			assertEquals(null,td.getSpliceIsoform());
        			assertFalse(td.hasAttributes());
        			final Peptide[] peps = td.getPeptides();
        			assertEquals(1,peps.length);
        			assertEquals("LANNERTMERTANS",peps[0].getSequence());
        			assertEquals(32,peps[0].getStart());
        			assertEquals(45,peps[0].getEnd());
        			assertEquals(0,peps[0].getModifications().size());
        			// 664 equals 654 + 10, which is what receivePeak returns for the peak with
        			// unique number 654. The peptide's reference therefore matches the receiver's
        			// returned number, not the peak's own number.
        			assertEquals(664,peps[0].getPeakUniqueNumberReference());        			
        			found2D1 = true;
        		}
        		else
        		{
        			if(id.getAccessionNumber().equals("34"))
            		{
            			final TwoDimensionalIdentification td = (TwoDimensionalIdentification)id;
            			assertEquals("34",td.getAccessionNumber());
            			assertEquals("2.1",td.getAccessionVersion());
            			assertEquals("TreMBL",td.getDatabase());
            			// This identification has gel data, so getGel must not be null before its
            			// link is read.
            			assertEquals("http://www.hoehel.be",td.getGel().getGelLink());
            			assertEquals(46.5,td.getGelLocation().getX(),Double.MIN_VALUE);
            			assertEquals(79.001,td.getGelLocation().getY(),Double.MIN_VALUE);
            			assertEquals(88871.99,td.getMolecularWeight(),Double.MIN_VALUE);
            			assertEquals(2.3,td.getPI(),Double.MIN_VALUE);
            			assertEquals(0.32,td.getSequenceCoverage(),Double.MIN_VALUE);
            			assertEquals("SpliceIsoform identified",td.getSpliceIsoform());
            			assertFalse(td.hasAttributes());
            			final Peptide[] peps = td.getPeptides();
            			assertEquals(2,peps.length);
            			assertEquals("MALERTNEERANS",peps[0].getSequence());
            			assertEquals(78,peps[0].getStart());
            			assertEquals(90,peps[0].getEnd());
            			assertEquals(0,peps[0].getModifications().size());
            			// 232 equals 222 + 10, the value receivePeak returns for the peak with
            			// unique number 222, while the second peptide keeps -1.
            			assertEquals(232,peps[0].getPeakUniqueNumberReference());
            			assertEquals("KRISGEVAERTMA",peps[1].getSequence());
            			assertEquals(23,peps[1].getStart());
            			assertEquals(35,peps[1].getEnd());
            			assertEquals(3,peps[1].getModifications().size());
            			assertEquals("NH2-KRIS<P>GEVAERT<P>M<Mox>A-COOH",peps[1].getSequenceWithModifications());
            			assertEquals(-1,peps[1].getPeakUniqueNumberReference());
            			found2D2 = true;
            		}
            		else
            		{
            			fail("Unexpected TwoDimensionalIdentification found (accession: '" + id.getAccessionNumber() + "')");
            		}
        		}
        	}
        	else
        	{
        		if(id instanceof GelFreeIdentification)
        		{
        			// Gel-free identifications are also told apart by accession in this section,
        			// P19876 or P19877.
        			if(id.getAccessionNumber().equals("P19876"))
        			{
        				final GelFreeIdentification gi = (GelFreeIdentification)id;
        				assertEquals("P19876",gi.getAccessionNumber());
        				assertEquals(null,gi.getAccessionVersion());
        				assertEquals("Ref-seq",gi.getDatabase());
        				// MS technique 6 must match exactly here; the other gel-free
        				// identification in this section expects 2.
        				assertEquals(6,gi.getMSTechnique());
        				assertEquals(43.0,gi.getScore(),Double.MIN_VALUE);
        				assertEquals(33.0,gi.getThreshold(),Double.MIN_VALUE);
        				assertEquals("Mascot v1.9.0",gi.getSearchEngine());
        				assertEquals(null,gi.getSpliceIsoform());
        				assertFalse(gi.hasAttributes());
        				final Peptide[] peps = gi.getPeptides();
        				assertEquals(2,peps.length);
        				assertEquals("YSFVMTALR",peps[0].getSequence());
        				assertEquals(76,peps[0].getStart());
        				assertEquals(84,peps[0].getEnd());
        				assertEquals(1,peps[0].getModifications().size());
        				assertEquals("Ace-YSFVMTALR-COOH",peps[0].getSequenceWithModifications());
        				assertEquals(-1,peps[0].getPeakUniqueNumberReference());
        				assertEquals("YSFVMTALR",peps[1].getSequence());
        				assertEquals(76,peps[1].getStart());
        				assertEquals(84,peps[1].getEnd());
        				assertEquals(1,peps[1].getModifications().size());
        				assertEquals("NH2-YSFVM<Mox>TALR-COOH",peps[1].getSequenceWithModifications()); 				
        				assertEquals(-1,peps[1].getPeakUniqueNumberReference());
        				foundGF1 = true;
        			}
        			else
        			{
        				if(id.getAccessionNumber().equals("P19877"))
                		{
                			final GelFreeIdentification gi = (GelFreeIdentification)id;
                			assertEquals("P19877",gi.getAccessionNumber());
                			assertEquals("2.1",gi.getAccessionVersion());
                			assertEquals("Ref-seq",gi.getDatabase());
                			assertEquals(2,gi.getMSTechnique());
                			assertEquals(3.4,gi.getScore(),Double.MIN_VALUE);
                			assertEquals(0.0,gi.getThreshold(),Double.MIN_VALUE);
                			assertEquals("SEQUEST(TM)",gi.getSearchEngine());
                			assertEquals("Isoform 1.2",gi.getSpliceIsoform());
                			assertFalse(gi.hasAttributes());
                			final Peptide[] peps = gi.getPeptides();
                			assertEquals(1,peps.length);
                			assertEquals("YSFVMTALR",peps[0].getSequence());
                			assertEquals(76,peps[0].getStart());
                			assertEquals(84,peps[0].getEnd());
                			assertEquals(2,peps[0].getModifications().size());
                			assertEquals("Ace-YSFVMT<P>ALR-COOH",peps[0].getSequenceWithModifications());
                			assertEquals(-1,peps[0].getPeakUniqueNumberReference());
                			foundGF2 = true; 						
                		}
        				else
        				{
        					fail("Unexpected GelFreeIdentification found (accession: '" + id.getAccessionNumber() + "')");
        				}
        			}
        		}
        		else
        		{
        			fail("Unknown Identification implementation encountered: " + id.getClass().getName());
        		}
        	}
        }
        assertTrue(found2D1);
        assertTrue(found2D2);
        assertTrue(foundGF1);
        assertTrue(foundGF2);
        // Unlike the first experiment, this one has attributes: a single entry under the key
        // Attribute 1.
        assertTrue(test.hasAttributes());
        attribs = test.getAttributeList();
        assertEquals(1,attribs.size());
        assertTrue(attribs.containsKey("Attribute 1"));
	}
	
	/**
	 * Implementation of PeakReceiver interface.
	 */
	private class InnerPeakReceiverImplementation implements PeakReceiver
	{
		/**
		 * The Peaks received.
		 */
		Collection iReceivedPeaks = new ArrayList();
		
		/**
		 * @see uk.ac.ebi.pride.persistence.interfaces.PeakReceiver#receivePeak(uk.ac.ebi.pride.interfaces.Peak, java.lang.String)
		 */
		public long receivePeak(Peak aPeak, String aXMLSnippet) throws PersistenceException
		{
			// Every delivered peak is stored whatever its unique number, so getPeakCount equals
			// the number of receivePeak calls; the aXMLSnippet argument is not used.
			this.iReceivedPeaks.add(aPeak);
			// The returned value is derived from the peak's unique number.
			long lUnique = aPeak.getUniqueNumber();
			// A non-negative number is shifted by 10, so 222 becomes 232 and 654 becomes 664,
			// while a negative number such as -1 is returned unchanged.
			if(lUnique >= 0)
			{
				lUnique += 10;
			}
			return lUnique;
		}
		
		/**
		 * @see uk.ac.ebi.pride.persistence.interfaces.PeakReceiver#updateMassSpecRecordsWithChildPeakIds()
		 */
		public void updateMassSpecRecordsWithChildPeakIds()
		{
		}
		
		/**
		 * @see uk.ac.ebi.pride.persistence.interfaces.PeakReceiver#updatePeaks(long[], long)
		 */
		public void updatePeaks(final long[] aPKsOfPeaksToUpdate, final long aMassSpectrometryidToSet) throws PersistenceException
		{	
		}
		
		/**
		 * Returns the number of Peaks received.
		 * @return see above.
		 */
		public int getPeakCount()
		{
			// Counts receivePeak calls across every unMarshall run that used this receiver,
			// because the list is never cleared between runs.
			return this.iReceivedPeaks.size();
		}
		
		/**
		 * Checks if all Peaks processed have been accounted for.
		 * @return see above.
		 */
		public boolean allPeaksAccountedFor()
		{
			// A null or empty list counts as accounted for. This is what lets the check pass after
			// the first file, where no peaks arrive.
			boolean allFound = false;
			if(this.iReceivedPeaks != null && this.iReceivedPeaks.size() > 0)
			{
				final Collection peaks = this.iReceivedPeaks;
				// A non-empty list must hold exactly three peaks; this assertion fails the test
				// directly instead of returning false.
				assertEquals(3,peaks.size());
				boolean foundPeak1 = false;
				boolean foundPeak2 = false;
				boolean foundPeak3 = false;
				for(Iterator lIterator1 = peaks.iterator(); lIterator1.hasNext(); )
				{
					final Peak lPeak = (Peak)lIterator1.next();
					// Peaks are selected by exact double equality of m/z against the literal, so a
					// value parsed even slightly differently falls through to the fail branch.
					if(lPeak.getMassToCharge() == 1234.5D)
					{
						assertEquals(1234.5D,lPeak.getMassToCharge(),Double.MIN_VALUE);
						assertEquals(222,lPeak.getUniqueNumber());
						assertEquals(0.0,lPeak.getIntensity(),Double.MIN_VALUE);
						assertEquals(0,lPeak.getChargeState());
						// The top-level peaks other than the 677.34 one have no daughters and must
						// report null rather than an empty collection.
						assertTrue(lPeak.getDaughterPeaks() == null);
						foundPeak1 = true;
					}
					else
					{
						if(lPeak.getMassToCharge() == 677.34D)
						{
							assertEquals(677.34D,lPeak.getMassToCharge(),Double.MIN_VALUE);
							assertEquals(654,lPeak.getUniqueNumber());
							assertEquals(12345.0,lPeak.getIntensity(),Double.MIN_VALUE);
							assertEquals(2,lPeak.getChargeState());
							// The only peak with daughters. It must report a plus-minus of 1.0 and
							// exactly three daughter peaks, which are matched again by exact m/z.
							assertTrue(lPeak.getDaughterPeaks() != null);
							assertEquals(1.0D,lPeak.getDaughterPeaksMzPlusMinus().doubleValue(),Double.MIN_VALUE);
							final Collection daughters = lPeak.getDaughterPeaks();
							assertTrue(daughters != null);
							assertEquals(3,daughters.size());
							boolean foundDaughter1 = false;
						    boolean foundDaughter2 = false;
						    boolean foundDaughter3 = false;
						    Iterator lIterator = daughters.iterator();
						    while(lIterator.hasNext())
						    {
						    	final Peak p = (Peak)lIterator.next();
						    	if(p.getMassToCharge() == 534.22D)
						    	{
						    		assertEquals(534.22,p.getMassToCharge(),Double.MIN_VALUE);
									// Daughter peaks carry -1 as their unique number, unlike the
									// three top-level peaks. A count of three peaks means the
									// daughters are not delivered as separate receivePeak calls.
									assertEquals(-1,p.getUniqueNumber());
									assertEquals(6234.0,p.getIntensity(),Double.MIN_VALUE);
									assertEquals(2,p.getChargeState());
									assertTrue(p.getDaughterPeaks() == null);
						    		foundDaughter1 = true;
						    	}
						    	else
						    	{
						    		if(p.getMassToCharge() == 138.76D)
						    		{
						    			assertEquals(138.76,p.getMassToCharge(),Double.MIN_VALUE);
										assertEquals(-1,p.getUniqueNumber());
										assertEquals(2341.0,p.getIntensity(),Double.MIN_VALUE);
										assertEquals(2,p.getChargeState());
										assertTrue(p.getDaughterPeaks() == null);
						    			foundDaughter2 = true;
						    		}
						    		else
						    		{
						    			if(p.getMassToCharge() == 766.94D)
							    		{
						    				assertEquals(766.94,p.getMassToCharge(),Double.MIN_VALUE);
											assertEquals(-1,p.getUniqueNumber());
											assertEquals(8564.0,p.getIntensity(),Double.MIN_VALUE);
											assertEquals(1,p.getChargeState());
											assertTrue(p.getDaughterPeaks() == null);
							    			foundDaughter3 = true;
							    		}
						    			else
						    			{
						    				// Any daughter m/z outside the three expected values
						    				// fails the test.
						    				Assert.fail("Unexpected daughter peak found with m/z = " + p.getMassToCharge());
						    			}
						    		}
						    	}
						    }
						    assertTrue(foundDaughter1);
						    assertTrue(foundDaughter2);
						    assertTrue(foundDaughter3);
							foundPeak2 = true;
						}
						else
						{
							if(lPeak.getMassToCharge() == 2041.45D)
							{
								assertEquals(2041.45D,lPeak.getMassToCharge(),Double.MIN_VALUE);
								assertEquals(105,lPeak.getUniqueNumber());
								assertEquals(33541.0,lPeak.getIntensity(),Double.MIN_VALUE);
								assertEquals(1,lPeak.getChargeState());
								assertTrue(lPeak.getDaughterPeaks() == null);
								foundPeak3 = true;
							}
							else
							{
								// Any top-level peak m/z outside the three expected values fails
								// the test.
								fail("Unexpected peak encountered at m/z = " + lPeak.getMassToCharge());
							}
						}
					}
				}
				// Reached only with exactly three peaks, each matching one of the literals. A
				// repeated m/z would set one flag twice and leave another false, so this returns
				// false instead of failing.
				allFound = foundPeak1 && foundPeak2 && foundPeak3;
			}
			else
			{
				// Empty branch: nothing has been received, so nothing can be missing.
				allFound = true;
			}
			return allFound;
		}
	}
}
