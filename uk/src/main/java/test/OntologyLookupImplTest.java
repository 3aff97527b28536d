/*
 * Prints the value for three accessions through the factory's shared lookup, asking for the same
 * GO term twice.
 */
package test;

import uk.ac.ebi.pride.interfaces.ontology.OntologyLookup;
import uk.ac.ebi.pride.ontology.OntologyLookupFactory;

public class OntologyLookupImplTest {

    public static final String url = "http://ontology-host.example:9220/axis/services/OntologyQuery";
    public static final String serviceName = "OntologyQuery";

    public static void main(String[] args) {
        // Later getInstance calls return this same factory, whatever url and serviceName they
        // pass.
        OntologyLookup lookup = OntologyLookupFactory.getInstance(url, serviceName).getLookup();
        System.out.println(lookup.getValueByAccession("GO:0035303", "GO"));
        System.out.println(lookup.getValueByAccession("GO:0035303", "GO")); //cached entry used
        System.out.println(lookup.getValueByAccession("D0008099", "MeSH"));
    }
}
