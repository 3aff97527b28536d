/*
 * Integration tests for the OJB persistence layer. Peak trees unmarshalled from an XML file are
 * stored with bounds drawn from a counter in OJBPersistence, then linked to the spectrum row
 * carrying their peak link. Two receivers on one persistence are checked to take bounds without
 * overlap. An experiment with attributes, a submitter and read permissions is stored and read
 * back.
 */
package uk.ac.ebi.pride.persistence.rdbms.ojb;

import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.LockSupport;

import junit.TestCaseLM;
import org.apache.ojb.broker.PersistenceBroker;
import org.apache.ojb.broker.PersistenceBrokerFactory;
import org.apache.ojb.broker.query.Criteria;
import org.apache.ojb.broker.query.QueryFactory;

import uk.ac.ebi.pride.interfaces.Experiment;
import uk.ac.ebi.pride.interfaces.Identification;
import uk.ac.ebi.pride.massspectrometryimplementations.MassSpectrometryImplementation;
import uk.ac.ebi.pride.massspectrometryimplementations.PeakImplementation;
import uk.ac.ebi.pride.persistence.rdbms.ojb.registration.CollaborationBean;
import uk.ac.ebi.pride.persistence.rdbms.ojb.registration.ExperimentReadPermissionBean;
import uk.ac.ebi.pride.persistence.rdbms.ojb.registration.PersonBean;
import uk.ac.ebi.pride.persistence.xml.manual.XMLUnmarshaller;

/** Runs against the PostgreSQL database that run-tests.sh sets up. */
public class OJBPersistenceTest extends TestCaseLM {

    /**
     * JUnit makes one instance per test method, so each test gets its own broker, which tearDown
     * closes.
     */
    private PersistenceBroker broker = PersistenceBrokerFactory.defaultPersistenceBroker();

    public OJBPersistenceTest(String aName) {
        super(aName);
    }

    protected void tearDown() {
        broker.close();
    }

    /**
     * Parses the control file with the given receiver attached and copies the result into a list,
     * so that callers can pick an element by index.
     */
    private List unmarshal(PeakReceiverImplementation aReceiver) throws IOException {
        FileReader reader = new FileReader(getFullFilePath("testXMLMarshaller_control2.xml"));
        return new ArrayList(new XMLUnmarshaller(aReceiver).unMarshall(reader));
    }

    /**
     * Sorting by left bound returns a tree in depth-first order, root first.
     */
    private Collection peaks(String aField, long aValue) {
        Criteria criteria = new Criteria();
        criteria.addEqualTo(aField, Long.valueOf(aValue));
        criteria.addOrderByAscending("iLeftBound");
        return broker.getCollectionByQuery(QueryFactory.newQuery(PeakBean.class, criteria));
    }

    public void testPeakTreesAreStoredInBoundsAndLinkedToTheirSpectrum() throws Exception {
        OJBPersistence persistence = new OJBPersistence();
        PeakReceiverImplementation receiver = new PeakReceiverImplementation(persistence);
        // Assertions below are relative to this reading. Each parse of the control file advances
        // the counter by 12, so two parses advance it by 24.
        long left = persistence.getNextLeftBound();
        // Element 1 of the parsed collection must be an experiment.
        Experiment experiment = (Experiment) unmarshal(receiver).get(1);
        assertEquals(left + 12, persistence.getNextLeftBound());
        unmarshal(receiver);
        assertEquals(left + 24, persistence.getNextLeftBound());

        // The first peptide of the first identification refers to its peak by a key, which must
        // equal the database id of the root found below.
        long key = ((Identification) experiment.getIdentifications().iterator().next()).getPeptides()[0]
                .getPeakUniqueNumberReference();
        // The tree starting at left + 2 has its root's right bound at left + 9, so its bounds span
        // eight numbers: the root and three descendants.
        Iterator tree = peaks("iLeftBound", left + 2).iterator();
        PeakBean root = (PeakBean) tree.next();
        assertEquals(key, root.getId());
        assertEquals(654, root.getUniqueNumber());
        assertEquals(left + 9, root.getRightBound());

        // PostgreSQL's RETURNING clause hands back the new row's id as a result set, so
        // executeQuery is used for the insert.
        Connection connection = broker.serviceConnectionManager().getConnection();
        PreparedStatement insert = connection.prepareStatement(
                "INSERT INTO massspectrometry (uniqueidpeaklink) VALUES (?) RETURNING id");
        insert.setString(1, ((MassSpectrometryImplementation) experiment.getMassSpectrometryData().iterator().next())
                .getiUniqueIdPeakLink());
        ResultSet row = insert.executeQuery();
        row.next();
        // Runs after the insert, so the spectrum row carrying the peak link already exists.
        receiver.updateMassSpecRecordsWithChildPeakIds();
        // Exactly two peaks end up linked to the new row, in left-bound order: unique number 222,
        // then the root the peptide refers to. The root's three descendants are not among them.
        Iterator linked = peaks("iL_massspectrometryid", row.getLong(1)).iterator();
        assertEquals(222, ((PeakBean) linked.next()).getUniqueNumber());
        assertEquals(key, ((PeakBean) linked.next()).getId());
        assertFalse(linked.hasNext());

        // A CHECK (false) constraint added NOT VALID leaves existing rows alone but rejects every
        // new peak row, so the next store fails.
        connection.createStatement().execute("ALTER TABLE peak ADD CONSTRAINT refuse CHECK (false) NOT VALID");
        try {
            // A fresh receiver on the same persistence; the refused store must come back as an
            // IOException naming peak 222.
            unmarshal(new PeakReceiverImplementation(persistence));
            fail("A refused store was not reported");
        } catch (IOException e) {
            assertTrue(e.getMessage().startsWith("Unable to store peak nbr. '222'"));
        } finally {
            // Dropping the constraint in finally keeps a failed assertion from leaving the table
            // refusing inserts in later tests.
            connection.createStatement().execute("ALTER TABLE peak DROP CONSTRAINT refuse");
        }
        // The counter still reads left + 24, so the refused tree consumed no bound numbers.
        assertEquals(left + 24, persistence.getNextLeftBound());
    }

    public void testReceiversSharingOnePersistenceStoreOneTreeAtATime() throws Exception {
        // Pausing 100 ms after reading the flag widens the window in which both threads could see
        // processing as not running.
        final OJBPersistence persistence = new OJBPersistence() {
            public boolean isPeakProcessingRunning() {
                boolean running = super.isPeakProcessingRunning();
                LockSupport.parkNanos(100000000);
                return running;
            }
        };
        long left = persistence.getNextLeftBound();
        // Each call stores one peak with no daughters, which takes two bound numbers.
        Callable receive = () -> new PeakReceiverImplementation(persistence).receivePeak(
                new PeakImplementation(1, 1, 0, 0, null, null), "a");
        // The second receiver runs on its own thread while the test thread runs the first; get
        // waits for it and rethrows any failure wrapped in an ExecutionException.
        FutureTask other = new FutureTask(receive);
        new Thread(other).start();
        receive.call();
        other.get();
        // Two single-peak trees advance the counter by exactly 4 only if no bound number was lost
        // or taken twice.
        assertEquals(left + 4, persistence.getNextLeftBound());
    }

    public void testStoredExperimentReadsBackWithAttributesAndViewPermissions() {
        // Only the submitter, the holder of an open-ended permission, and members reached through
        // the collaboration's permission should be allowed to view.
        PersonBean submitter = new PersonBean(), person = new PersonBean(), expired = new PersonBean();
        PersonBean member = new PersonBean(), subMember = new PersonBean(), stranger = new PersonBean();
        // A collaboration's list can hold another collaboration, so subMember is reached one level
        // deeper than member.
        CollaborationBean subCollaboration = new CollaborationBean(new ArrayList(Arrays.asList(subMember)));
        CollaborationBean collaboration = new CollaborationBean(new ArrayList(Arrays.asList(member, subCollaboration)));
        ExperimentBean experiment = new ExperimentBean();
        experiment.setAttributeBeans(new ArrayList());
        experiment.addAttribute("species", "human");
        experiment.setSubmitter(submitter);
        experiment.getViewPermissions().add(new ExperimentReadPermissionBean(person, new Date(0), null));
        experiment.getViewPermissions().add(new ExperimentReadPermissionBean(expired, null, new Date(0)));
        experiment.getViewPermissions().add(new ExperimentReadPermissionBean(collaboration, null, null));
        // Parties are stored before the collaborations that contain them, and those before the
        // experiment, all within one transaction.
        Object[] stored = {submitter, person, expired, member, subMember, stranger, subCollaboration, collaboration,
                experiment};
        broker.beginTransaction();
        for (int i = 0; i < stored.length; i++) {
            broker.store(stored[i]);
        }
        broker.commitTransaction();
        // Clearing the cache makes the query below build a new object from the database rather
        // than return the instance just stored.
        broker.clearCache();

        Criteria criteria = new Criteria();
        criteria.addEqualTo("iId", Long.valueOf(experiment.getId()));
        ExperimentBean read = (ExperimentBean) broker.getObjectByQuery(QueryFactory.newQuery(ExperimentBean.class, criteria));
        AttributeBean attribute = (AttributeBean) read.getAttributeBeans().iterator().next();
        // The stored attribute carries the experiment's generated id as its source id.
        assertEquals(experiment.getId(), attribute.getL_sourceid());
        assertEquals("human", attribute.getValue());
        // The submitter needs no permission entry. Person's permission has only its first date
        // set; expired's has only its second date, set to the epoch, and is refused. Stranger has
        // no permission at all.
        assertTrue(read.isPermittedToView(submitter));
        assertTrue(read.isPermittedToView(person));
        assertTrue(read.isPermittedToView(member));
        assertTrue(read.isPermittedToView(subMember));
        assertFalse(read.isPermittedToView(expired));
        assertFalse(read.isPermittedToView(stranger));
    }
}
