package uk.ac.ebi.pride.interfaces.ontology;

import java.util.Map;

/**
 * Maps ontology accessions to their term values.
 */
public interface OntologyLookup {

    String getValueByAccession(String ontologyAccession, String ontologyName);

    Map getChildAccessions(String searchTerm, String ontologyName, int[] relations);

    void clearCache();
}
