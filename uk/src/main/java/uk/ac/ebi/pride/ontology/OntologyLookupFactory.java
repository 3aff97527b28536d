/*
 * Keeps one process-wide factory wrapping a single lookup; the two-argument getInstance must run
 * first, as the no-argument form throws until then.
 */
package uk.ac.ebi.pride.ontology;

import uk.ac.ebi.pride.interfaces.ontology.OntologyLookup;

public class OntologyLookupFactory {

    private OntologyLookupImpl ontLookup = null;

    //singleton stuff
    private static OntologyLookupFactory ourInstance = null;

    public static OntologyLookupFactory getInstance(String url, String serviceName) {
        if(ourInstance == null) {
            // Once this has run, arguments given on later calls are ignored.
            ourInstance = new OntologyLookupFactory(url, serviceName);
        }
        return ourInstance;
    }

    public static OntologyLookupFactory getInstance() {
        if(ourInstance == null) {
            throw new RuntimeException("OntologyLookupFactory must be initialized with serviceName and url for webservice calls");
        }
        return ourInstance;
    }

    /**
     * The lookup constructor throws IllegalArgumentException on a null url or serviceName, so
     * ourInstance then stays null.
     */
    private OntologyLookupFactory(String url, String serviceName) {
        ontLookup = new OntologyLookupImpl(url, serviceName);
    }

    public OntologyLookup getLookup() {
        return ontLookup;
    }
}
