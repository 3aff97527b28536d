package uk.ac.ebi.ook.web.services.client;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.rpc.ServiceException;

import uk.ac.ebi.ook.web.services.Query;

/**
 * Stand-in for the ontology query web service's client, which cannot be had here. Instead of
 * calling the service at the given url, it answers from a folder of OBO files on this machine,
 * one file per ontology named &lt;ontologyName&gt;.obo, the folder named by the system property
 * {@value #ONTOLOGY_FOLDER_PROPERTY}.
 */
public class QueryServiceFactory {

    public static final String ONTOLOGY_FOLDER_PROPERTY = "ontology.folder";

    /** Relation type ids as the service numbers them. */
    private static final int IS_A = 1;
    private static final int PART_OF = 2;

    /**
     * The url and service name are not used: the answers come from the folder named by the
     * setting, which must exist.
     */
    public static Query getQueryService(String url, String serviceName) throws ServiceException {
        String folderName = System.getProperty(ONTOLOGY_FOLDER_PROPERTY);
        if (folderName == null || !new File(folderName).isDirectory()) {
            throw new ServiceException("System property " + ONTOLOGY_FOLDER_PROPERTY +
                    " must name a folder of OBO files, but was '" + folderName + "'");
        }
        return new OboFolderQuery(new File(folderName));
    }

    private static class OboFolderQuery implements Query {

        private final File folder;

        /** Read from the last loaded file: term id to name, and parent id to {child id, relation type}. */
        private final Map names = new HashMap();
        private final Map children = new HashMap();

        OboFolderQuery(File folder) {
            this.folder = folder;
        }

        public synchronized String getTermById(String termId, String ontologyName) throws RemoteException {
            load(ontologyName);
            String name = (String) names.get(termId);
            return name == null ? termId : name;
        }

        public synchronized Map getTermChildren(String termId, String ontologyName, int distance, int[] relationTypes)
                throws RemoteException {
            load(ontologyName);
            Map result = new LinkedHashMap();
            List level = new ArrayList();
            level.add(termId);
            for (int depth = 0; !level.isEmpty() && (distance < 0 || depth < distance); depth++) {
                List next = new ArrayList();
                for (int i = 0; i < level.size(); i++) {
                    List links = (List) children.get(level.get(i));
                    for (int j = 0; links != null && j < links.size(); j++) {
                        String[] link = (String[]) links.get(j);
                        if (asked(Integer.parseInt(link[1]), relationTypes) && !result.containsKey(link[0])) {
                            result.put(link[0], names.get(link[0]));
                            next.add(link[0]);
                        }
                    }
                }
                level = next;
            }
            return result;
        }

        private static boolean asked(int relationType, int[] relationTypes) {
            for (int i = 0; i < relationTypes.length; i++) {
                if (relationTypes[i] == relationType) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Reads the ontology's [Term] stanzas; an ontology without a file has no terms.
         */
        private void load(String ontologyName) throws RemoteException {
            names.clear();
            children.clear();
            File file = new File(folder, ontologyName + ".obo");
            if (!file.exists()) {
                return;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String id = null;
                boolean inTerm = false;
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.startsWith("[")) {
                        inTerm = line.equals("[Term]");
                        id = null;
                    } else if (inTerm && line.startsWith("id:")) {
                        id = value(line);
                    } else if (inTerm && id != null && line.startsWith("name:")) {
                        names.put(id, value(line));
                    } else if (inTerm && id != null && line.startsWith("is_a:")) {
                        addChild(value(line), id, IS_A);
                    } else if (inTerm && id != null && line.startsWith("relationship: part_of ")) {
                        addChild(value(line).substring("part_of ".length()).trim(), id, PART_OF);
                    }
                }
            } catch (IOException e) {
                throw new RemoteException("Could not read " + file, e);
            }
        }

        private void addChild(String parentId, String childId, int relationType) {
            List links = (List) children.get(parentId);
            if (links == null) {
                links = new ArrayList();
                children.put(parentId, links);
            }
            links.add(new String[]{childId, String.valueOf(relationType)});
        }

        /** The text after the tag, without a trailing "! comment". */
        private static String value(String line) {
            String value = line.substring(line.indexOf(':') + 1);
            int comment = value.indexOf(" !");
            return (comment >= 0 ? value.substring(0, comment) : value).trim();
        }
    }
}
