package uk.ac.ebi.pride.persistence.rdbms.ojb;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import uk.ac.ebi.pride.interfaces.Peak;
import uk.ac.ebi.pride.massspectrometryimplementations.PeakImplementation;
import uk.ac.ebi.pride.persistence.exceptions.PersistenceException;
import uk.ac.ebi.pride.persistence.interfaces.PeakReceiver;

/**
 * Persists peak trees one at a time and remembers each first-peak key with its parent identifier.
 */
public class PeakReceiverImplementation implements PeakReceiver {

    /**
     * Not usable: every instance needs an OJBPersistence.
     */
    private PeakReceiverImplementation() {
    }

    /**
     * A reference is maintained to the persistence object.
     *
     * @param persistence the persistence object used to store the peaks
     */
    public PeakReceiverImplementation(OJBPersistence persistence) {
        this.persistence = persistence;
        // Grows by one entry for each successful receivePeak call and is never cleared here.
        peakIdToMassSpecIdentifierMap = new HashMap();
    }

    private OJBPersistence persistence = null;

    /**
     * This maps each peak pk to the corresponding parent mass spec's unique id. This object is used later to file the
     * many side.
     */
    private Map peakIdToMassSpecIdentifierMap = null;

    /**
     * synchronized serialises calls on this instance; the flag polled below makes instances
     * sharing the persistence object wait for each other.
     */
    public synchronized long receivePeak(Peak aChildPeak, String aParentMassSpecUniqueIdentifier)
            throws PersistenceException {


        // wait until no other peak receiver is processing peaks, then claim the flag while still
        // holding the persistence object's lock, so that no other receiver can claim it in between.
        synchronized (persistence) {
            while (persistence.isPeakProcessingRunning()) {
                try {
                    // Polls every 10 ms, releasing the lock meanwhile; an interrupt ends the wait
                    // with IllegalStateException.
                    persistence.wait(10);
                } catch (InterruptedException e) {
                    throw new IllegalStateException("A new PeakReceiverImplementation has " +
                            "been created and is waiting for another " +
                            "PeakReceiverImplementation to finish.  The " +
                            "call to sleep has been interrupted however.");
                }
            }
            // indicate peak processing has started
            persistence.startedPeakProcessing();
        }
        try {
            // The flag is set right before the try, so the finally block clears it even when the
            // transform or the database write throws. Steps: take the next left bound, flatten the
            // peak tree from that bound, store the peaks, record the parent, then clear the cache.
            // A failed write leaves no map entry.

            // get the next left bound
            long newLeftBound = persistence.getNextLeftBound();
            if (persistence == null)
                throw new IllegalStateException("An attempt has been made to call " +
                        "the recievePeak method of the " +
                        "PeakReceiverImplementation class prior to " +
                        "setting the OJBPersistence object with the " +
                        "setOJBPersistence (OJBPersistence persistence) " +
                        "method.");

            // transform the peak into a linear collection of peaks
            Collection peaks = ((PeakImplementation) aChildPeak).transformToLinearCollection(newLeftBound);

            // now write the info to the database and keep the pk of the first peak
            long peakId = persistence.persistPeakCollectionAndReturnPkOfFirstPeak(peaks);

            // now add the parent id
            peakIdToMassSpecIdentifierMap.put(new Long(peakId), aParentMassSpecUniqueIdentifier);

            // clear the cache
            persistence.clearCache();

            // This is the first stored peak's key, the same key recorded in the map for the parent
            // identifier.
            return peakId;
        } finally {
            // now indicate that peak processing has finished so another peak receive can proceed if it was waiting
            persistence.finishedPeakProcessing();
        }
    }

    public void updateMassSpecRecordsWithChildPeakIds() {
        // Passes every pair collected so far; peaks received after this call are not included.
        persistence.updateMassSpecRecordsWithChildPeakIds(peakIdToMassSpecIdentifierMap);
    }
}
