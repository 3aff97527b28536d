/*
 * Checked exception that carries a message together with its underlying cause.
 */
package uk.ac.ebi.pride.cluster.tools.exceptions;

public class ClusterDataImporterException extends Exception {

    public ClusterDataImporterException(String message, Throwable exception) {
        super(message, exception);
    }
}
