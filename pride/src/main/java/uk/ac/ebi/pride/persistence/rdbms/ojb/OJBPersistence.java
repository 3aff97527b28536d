/*
 * Moves peaks into the database through OJB and links them to their spectra. getNextLeftBound
 * gives the bound that a peak tree is flattened from, and
 * persistPeakCollectionAndReturnPkOfFirstPeak stores the flat list.
 * updateMassSpecRecordsWithChildPeakIds later points stored peaks at spectrum rows found by
 * peak-link id. Each method closes its own broker in finally, and the only state kept across calls
 * is the processing flag, guarded by this object's lock.
 */
package uk.ac.ebi.pride.persistence.rdbms.ojb;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.ojb.broker.PersistenceBroker;
import org.apache.ojb.broker.PersistenceBrokerFactory;
import org.apache.ojb.broker.query.Criteria;
import org.apache.ojb.broker.query.QueryFactory;
import org.apache.ojb.broker.query.ReportQueryByCriteria;

import uk.ac.ebi.pride.interfaces.Peak;
import uk.ac.ebi.pride.massspectrometryimplementations.PeakImplementation;
import uk.ac.ebi.pride.persistence.exceptions.PersistenceException;

/**
 * Stores peaks through OJB's default PersistenceBroker (OJB.properties and repository.xml).
 */
public class OJBPersistence {

    private boolean peakProcessingRunning = false;

    public synchronized boolean isPeakProcessingRunning() {
        return peakProcessingRunning;
    }

    /**
     * Sets the flag even if it is already set; it counts nothing, so one finishedPeakProcessing
     * clears it however many starts came before.
     */
    public synchronized void startedPeakProcessing() {
        peakProcessingRunning = true;
    }

    public synchronized void finishedPeakProcessing() {
        peakProcessingRunning = false;
    }

    /**
     * @return one past the greatest right bound stored, 1 when no peak is stored.
     */
    public long getNextLeftBound() {
        PersistenceBroker broker = PersistenceBrokerFactory.defaultPersistenceBroker();
        try {
            // Null criteria select every PeakBean row, and the report returns a single column, the
            // largest right bound.
            ReportQueryByCriteria query = QueryFactory.newReportQuery(PeakBean.class, null);
            query.setAttributes(new String[]{"max(iRightBound)"});
            Iterator rows = broker.getReportQueryIteratorByQuery(query);
            Object max = rows.hasNext() ? ((Object[]) rows.next())[0] : null;
            // An empty table gives either no row or a null maximum, and both yield 1. With a
            // largest stored right bound of 10, the next tree starts at 11, so its bounds overlap
            // none already stored.
            return max == null ? 1 : ((Number) max).longValue() + 1;
        } finally {
            broker.close();
        }
    }

    /**
     * Stores the peaks as PeakBean rows in one transaction.
     *
     * @return the key of the first peak stored.
     */
    public long persistPeakCollectionAndReturnPkOfFirstPeak(Collection aPeaks) throws PersistenceException {
        PersistenceBroker broker = PersistenceBrokerFactory.defaultPersistenceBroker();
        try {
            // One transaction covers the whole list, so a failure partway through leaves none of
            // these peaks stored.
            broker.beginTransaction();
            long firstKey = -1;
            for (Iterator iterator = aPeaks.iterator(); iterator.hasNext();) {
                // An element that is not a PeakImplementation throws ClassCastException, which is
                // caught and wrapped below.
                PeakBean bean = toPeakBean((PeakImplementation) iterator.next());
                broker.store(bean);
                if (firstKey == -1) {
                    // Read after store, once the key has been assigned; for a list from
                    // transformToLinearCollection, the first element is the tree's root.
                    firstKey = bean.getId();
                }
            }
            broker.commitTransaction();
            return firstKey;
        } catch (RuntimeException e) {
            if (broker.isInTransaction()) {
                broker.abortTransaction();
            }
            throw new PersistenceException("Could not store peaks: " + e.getMessage(), e);
        } finally {
            broker.close();
        }
    }

    private static PeakBean toPeakBean(PeakImplementation aPeak) {
        // A PeakBean is stored itself, so its key is set on the caller's object; any other peak is
        // copied into a new bean.
        if (aPeak instanceof PeakBean) {
            return (PeakBean) aPeak;
        }
        PeakBean bean = new PeakBean();
        bean.setUniqueNumber(aPeak.getUniqueNumber());
        bean.setMassToCharge(aPeak.getMassToCharge());
        bean.setIntensity(aPeak.getIntensity());
        bean.setChargeState(aPeak.getChargeState());
        // Daughter peaks are not copied; the tree shape survives only in the two bounds set below.
        bean.setDaughterPeaksMzPlusMinus(aPeak.getDaughterPeaksMzPlusMinus());
        bean.setLeftBound(aPeak.getLeftBound());
        bean.setRightBound(aPeak.getRightBound());
        return bean;
    }

    public void clearCache() {
        PersistenceBroker broker = PersistenceBrokerFactory.defaultPersistenceBroker();
        try {
            broker.clearCache();
        } finally {
            broker.close();
        }
    }

    /**
     * Links stored peaks to their spectrum: each peak's l_massspectrometryid becomes the id of the
     * mass spectrometry row holding the peak-link id that the map gives for the peak's key.
     *
     * @param aPeakKeyToPeakLink peak key (Long) to peak-link id (String).
     */
    public void updateMassSpecRecordsWithChildPeakIds(Map aPeakKeyToPeakLink) {
        PersistenceBroker broker = PersistenceBrokerFactory.defaultPersistenceBroker();
        try {
            // All links are written in one transaction; a runtime failure aborts it and is
            // rethrown unchanged rather than wrapped.
            broker.beginTransaction();
            // Many peaks share one spectrum: each spectrum row is looked up once.
            Map spectraByPeakLink = new HashMap();
            for (Iterator iterator = aPeakKeyToPeakLink.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // Uses containsKey rather than get, so a link id with no spectrum row is kept as
                // null and not queried again. Three peaks sharing one link id cost one spectrum
                // query and three peak queries.
                if (!spectraByPeakLink.containsKey(entry.getValue())) {
                    spectraByPeakLink.put(entry.getValue(), broker.getObjectByQuery(QueryFactory.newQuery(
                            MassSpectrometryBean.class, equalTo("iUniqueIdPeakLink", entry.getValue()))));
                }
                MassSpectrometryBean massSpectrometry = (MassSpectrometryBean) spectraByPeakLink.get(entry.getValue());
                PeakBean peak = (PeakBean) broker.getObjectByQuery(
                        QueryFactory.newQuery(PeakBean.class, equalTo("iId", entry.getKey())));
                // Entries whose spectrum or peak is not found are skipped without any signal to
                // the caller.
                if (massSpectrometry != null && peak != null) {
                    peak.setiL_massspectrometryid(massSpectrometry.getId());
                    broker.store(peak);
                }
            }
            broker.commitTransaction();
        } catch (RuntimeException e) {
            if (broker.isInTransaction()) {
                broker.abortTransaction();
            }
            throw e;
        } finally {
            broker.close();
        }
    }

    private static Criteria equalTo(String aAttribute, Object aValue) {
        Criteria criteria = new Criteria();
        criteria.addEqualTo(aAttribute, aValue);
        return criteria;
    }
}
