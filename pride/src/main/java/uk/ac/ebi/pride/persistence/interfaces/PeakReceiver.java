/*
 * Stores each peak under the unique identifier of its parent mass spectrum and returns a long key,
 * then links the stored peak ids to their mass spectrum records.
 */
package uk.ac.ebi.pride.persistence.interfaces;

import uk.ac.ebi.pride.interfaces.Peak;
import uk.ac.ebi.pride.persistence.exceptions.PersistenceException;

public interface PeakReceiver {

    public long receivePeak(Peak aPeak, String aParentMassSpecUniqueIdentifier) throws PersistenceException;

    public void updateMassSpecRecordsWithChildPeakIds();
}
