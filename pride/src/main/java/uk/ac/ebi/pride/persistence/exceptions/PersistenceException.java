package uk.ac.ebi.pride.persistence.exceptions;

/**
 * A failure to store or read persistent data.
 */
public class PersistenceException extends Exception {

    /**
     * Keeps the cause so the underlying failure stays in the stack trace.
     */
    public PersistenceException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
}
