/*
 * Wraps one cached object. getValue returns it, and toString shows it, for example
 * CachedEntry[42].
 */
package uk.ac.ebi.proteomics.common.cache;

/**
 * One cached value.
 */
public class CachedEntry {

    private Object value;

    public CachedEntry(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public String toString() {
        return "CachedEntry[" + value + "]";
    }
}
