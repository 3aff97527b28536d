package uk.ac.ebi.proteomics.common.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map cache whose entries expire a fixed time after they were added; past its capacity the least
 * recently used entry is dropped.
 */
public class TimedLRUMapCache {

    /**
     * One hour: 60 * 60 * 1000 = 3,600,000 ms.
     */
    public static final long TIME_TO_LIVE_MILLIS = 60 * 60 * 1000;

    public static final int CAPACITY = 1000;

    private static final TimedLRUMapCache instance = new TimedLRUMapCache(TIME_TO_LIVE_MILLIS, CAPACITY);

    private final long timeToLiveMillis;

    /** Key to {value, Long time added}, in access order. */
    private final LinkedHashMap entries;

    TimedLRUMapCache(long timeToLiveMillis, final int capacity) {
        this.timeToLiveMillis = timeToLiveMillis;
        // The true flag keeps access order, so each get moves an entry to the end.
        // removeEldestEntry runs after every put and drops the least recently used entry once size
        // exceeds capacity.
        this.entries = new LinkedHashMap(16, 0.75f, true) {
            protected boolean removeEldestEntry(Map.Entry eldest) {
                return size() > capacity;
            }
        };
    }

    public static TimedLRUMapCache getInstance() {
        return instance;
    }

    /**
     * @return the cached value, or null when the key is missing or its entry has expired.
     */
    public synchronized Object queryCache(Object key) {
        Object[] entry = (Object[]) entries.get(key);
        if (entry == null) {
            return null;
        }
        // Age counts from when the value was added, not from its last read. An entry exactly
        // timeToLiveMillis old counts as expired.
        if (System.currentTimeMillis() - ((Long) entry[1]).longValue() >= timeToLiveMillis) {
            entries.remove(key);
            return null;
        }
        return entry[0];
    }

    public synchronized void addToCache(Object key, Object value) {
        // Adding an existing key replaces it and restarts its time to live.
        entries.put(key, new Object[]{value, Long.valueOf(System.currentTimeMillis())});
    }

    public synchronized void clearCache() {
        entries.clear();
    }
}
