package uk.ac.ebi.ook.web.services;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * Stand-in for the ontology query web service's interface, which cannot be had here: only the
 * calls this program makes. QueryServiceFactory hands out an implementation that reads local OBO
 * files.
 */
public interface Query {

    String getTermById(String termId, String ontologyName) throws RemoteException;

    Map getTermChildren(String termId, String ontologyName, int distance, int[] relationTypes) throws RemoteException;
}
