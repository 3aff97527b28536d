/*
 * Contract for a command-line tool: one method builds its Apache Commons CLI options, the other
 * runs it with raw arguments.
 */
package uk.ac.ebi.pride.cluster.tools;

import org.apache.commons.cli.Options;

import uk.ac.ebi.pride.cluster.tools.exceptions.ClusterDataImporterException;

public interface ICommandTool {

    Options initOptions();

    void runCommand(Options options, String[] args)
            throws ClusterDataImporterException;
}
