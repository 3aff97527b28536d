package uk.ac.ebi.pride.ontology;

import java.rmi.RemoteException;
import java.util.Map;

import javax.xml.rpc.ServiceException;

import org.apache.log4j.Logger;

import uk.ac.ebi.ook.web.services.Query;
import uk.ac.ebi.ook.web.services.client.QueryServiceFactory;
import uk.ac.ebi.pride.interfaces.ontology.OntologyLookup;
import uk.ac.ebi.proteomics.common.cache.CachedEntry;
import uk.ac.ebi.proteomics.common.cache.TimedLRUMapCache;
import uk.ac.ebi.proteomics.common.log.LoggerFactory;

/**
 * This class provides simple query functionality allowing ontology
 * term values to be mapped to accession.
 */
public class OntologyLookupImpl implements OntologyLookup {

    //this cache is shared between all instances of OntologyLookupImpl
    private static TimedLRUMapCache cache = TimedLRUMapCache.getInstance();

    private Query service = null; //ontology lookup service
    private Logger log = LoggerFactory.getLogger(OntologyLookupImpl.class);

    /** Key to use when adding/retrieving term accession cache */
    public static final String TERM_KEY = "term";
    /** Used when adding/retrieving cached accession name map */
    public static final String MAP_KEY = "map";

    private OntologyLookupImpl() {
    }

    /**
     * Construct new lookup using the URL and WSDL service name.
     * @param serviceName the WSDL name.
     * @param url the URL to use for the lookup service.
     */
    public OntologyLookupImpl(String url, String serviceName) {
        // A null url or serviceName throws. A ServiceException is only logged and leaves service
        // null.
        if(serviceName != null && url != null) {
            try {
                this.service = QueryServiceFactory.getQueryService(url, serviceName);
            } catch (ServiceException e) {
                // With service left null, uncached lookups return null rather than throwing.
                log.error("Could not get service! Error was: " + e.getMessage(), e);
            }
        } else {
            throw new IllegalArgumentException("You must supply a valid endpoint and URL for webservice use");
        }
    }

    /**
     * Find and return 1st ontology term matching accession.
     * @param ontologyAccession ontology accession to query.
     * @param ontologyName full name of ontology to lookup on (e.g.DAGs like MGED, GO).
     * @return the matching value, null if not found.
     */
    public String getValueByAccession(String ontologyAccession, String ontologyName) {
        String result = ontologyAccession;

        try {
            // The key joins accession, ontology name and suffix, e.g. "GO:0035303" + "GO" + "term"
            // gives "GO:0035303GOterm". The suffix keeps term entries apart from map entries for
            // the same pair.
            String cacheKey = ontologyAccession + ontologyName + TERM_KEY;
            CachedEntry entry =
                    (CachedEntry) cache.queryCache(cacheKey);

            if(entry != null) {
                result = (String) entry.getValue();
                log.debug("Used cached entry:" + entry);
            } else {
                if(this.service != null) {
                    //get the 1st term with the given accession within ontology
                    result = service.getTermById(ontologyAccession, ontologyName);
                    // The raw service reply is cached, so the check below runs again on every
                    // cached read.
                    cache.addToCache(cacheKey, new CachedEntry(result));
                }
            }

            // A reply equal to the accession, or no service and no cache entry, is reported as
            // null.
            if(result.equals(ontologyAccession)) {
                result = null;

            }

        } catch (RemoteException e) {
            log.error("Query Failed: " + e.getMessage(), e);
            // A failed remote call returns the accession itself, unlike a miss, and nothing is
            // cached.
            result = ontologyAccession;
        }

        return result;
    }

    /**
     * Find and return the child terms.
     * @param searchTerm search string.
     * @param ontologyName full name of ontology(e.g.DAGs like MGED, GO).
     * @param relations array of relationType ids to restrict to.
     * @return a map where the keys==acc, value == term name for all matching children.
     */
    public Map getChildAccessions(String searchTerm, String ontologyName, int[] relations) {
        Map map = null;

        try {
            String cacheKey = searchTerm + ontologyName + MAP_KEY;
            CachedEntry entry =
                    (CachedEntry) cache.queryCache(cacheKey);

            if(entry != null) {
                map = (Map) entry.getValue();
                log.debug("Used cached entry:" + entry);
            } else {
                if(this.service != null) {
                    map = service.getTermChildren(searchTerm,
                            ontologyName, -1, relations);
                    // An empty map is cached too and is still returned as null below.
                    cache.addToCache(cacheKey, new CachedEntry(map));
                }
            }

            if(map != null && map.size() == 0) {
                map = null;

            }

        } catch (RemoteException e) {
            log.error("Query Failed: " + e.getMessage(), e);
            // A failed remote call returns null and is not cached.
            map = null;
        }

        return map;
    }

    /**
     * Clear all cached terms/mappings.
     */
    public void clearCache() {
        // The cache is static, so this clears entries for every instance.
        cache.clearCache();
    }
}
