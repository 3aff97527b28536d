/*
 * Checks both ways TimedLRUMapCache drops entries: by age past its time to live, and by least
 * recent use past its capacity.
 */
package uk.ac.ebi.proteomics.common.cache;

import junit.framework.TestCase;

public class TimedLRUMapCacheTest extends TestCase {

    public void testEntryExpiresAfterItsTimeToLive() throws Exception {
        TimedLRUMapCache cache = new TimedLRUMapCache(100, 10);
        cache.addToCache("a", "1");
        assertEquals("1", cache.queryCache("a"));
        // Sleeping 150 ms exceeds the 100 ms time to live.
        Thread.sleep(150);
        assertNull(cache.queryCache("a"));
    }

    public void testLeastRecentlyUsedEntryIsDroppedPastCapacity() {
        TimedLRUMapCache cache = new TimedLRUMapCache(60000, 2);
        cache.addToCache("a", "1");
        cache.addToCache("b", "2");
        // Reading a makes b the least recently used, so adding c to the two-entry cache evicts b.
        cache.queryCache("a");
        cache.addToCache("c", "3");
        assertNull(cache.queryCache("b"));
        assertEquals("1", cache.queryCache("a"));
        assertEquals("3", cache.queryCache("c"));
    }
}
