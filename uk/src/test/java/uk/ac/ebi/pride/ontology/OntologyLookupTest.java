/*
 * Tests the ontology lookup against a temporary folder of OBO files that QueryServiceFactory
 * reads. setUp creates the folder once, points the system property at it, copies GO.obo from the
 * test resources over any changed copy, and clears the lookup's cache, so each test starts from
 * the resource file's terms.
 */
package uk.ac.ebi.pride.ontology;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import junit.framework.TestCase;
import uk.ac.ebi.ook.web.services.client.QueryServiceFactory;
import uk.ac.ebi.pride.interfaces.ontology.OntologyLookup;

public class OntologyLookupTest extends TestCase {

    private static final String URL = "http://localhost/";

    private static File folder;

    private OntologyLookup lookup;

    protected void setUp() throws Exception {
        // The static folder outlives each test instance, so it is created and registered only
        // once.
        if (folder == null) {
            folder = Files.createTempDirectory("ontologies").toFile();
            System.setProperty(QueryServiceFactory.ONTOLOGY_FOLDER_PROPERTY, folder.getPath());
        }
        Files.copy(getClass().getResourceAsStream("/GO.obo"), new File(folder, "GO.obo").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        lookup = OntologyLookupFactory.getInstance(URL, "OntologyQuery").getLookup();
        lookup.clearCache();
    }

    public void testTermIsServedFromTheCacheUntilCleared() throws Exception {
        assertEquals("root term", lookup.getValueByAccession("T:1", "GO"));
        // Renames T:1 in the file; the next lookup still returns the old name, so the answer must
        // come from the cache.
        Files.write(new File(folder, "GO.obo").toPath(), "[Term]\nid: T:1\nname: renamed\n".getBytes());
        assertEquals("root term", lookup.getValueByAccession("T:1", "GO"));
        lookup.clearCache();
        assertEquals("renamed", lookup.getValueByAccession("T:1", "GO"));
    }

    public void testUnknownAccessionGivesNull() {
        // T:9 is not in the file. The query service answers an unknown id with the id itself, yet
        // the lookup must return null.
        assertNull(lookup.getValueByAccession("T:9", "GO"));
    }

    public void testChildrenOnAllLevelsThroughTheAskedRelationsOnly() {
        // Relation type 1 is is_a in the query service. Both the child T:2 and the grandchild T:3
        // come back, and nothing else.
        Map children = lookup.getChildAccessions("T:1", "GO", new int[]{1});
        assertEquals(2, children.size());
        assertEquals("child", children.get("T:2"));
        assertEquals("grandchild", children.get("T:3"));
    }

    public void testUnavailableServiceGivesNull() {
        // Without the property, QueryServiceFactory throws ServiceException, and a newly built
        // lookup must then answer null. finally restores the property for later tests.
        System.clearProperty(QueryServiceFactory.ONTOLOGY_FOLDER_PROPERTY);
        try {
            assertNull(new OntologyLookupImpl(URL, "OntologyQuery").getValueByAccession("T:2", "GO"));
        } finally {
            System.setProperty(QueryServiceFactory.ONTOLOGY_FOLDER_PROPERTY, folder.getPath());
        }
    }
}
