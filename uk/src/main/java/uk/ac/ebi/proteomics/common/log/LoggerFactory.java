/*
 * Passes each request straight to log4j's Logger.getLogger for the class.
 */
package uk.ac.ebi.proteomics.common.log;

import org.apache.log4j.Logger;

/**
 * Hands out log4j loggers.
 */
public class LoggerFactory {

    public static Logger getLogger(Class aClass) {
        return Logger.getLogger(aClass);
    }
}
