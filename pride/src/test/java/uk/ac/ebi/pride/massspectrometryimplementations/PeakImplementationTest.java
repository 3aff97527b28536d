/*
 * Checks that transformToLinearCollection flattens a peak tree depth first into a numbering where
 * each peak's bounds enclose those of its daughters.
 */
package uk.ac.ebi.pride.massspectrometryimplementations;

import java.util.Arrays;
import java.util.Iterator;

import junit.framework.TestCase;

public class PeakImplementationTest extends TestCase {

    private static PeakImplementation peak(double aMz, PeakImplementation[] aDaughters) {
        return new PeakImplementation(-1, aMz, 0, 0, aDaughters == null ? null : Arrays.asList(aDaughters), null);
    }

    public void testTreeIsFlattenedDepthFirstIntoNestedBounds() {
        PeakImplementation tree = peak(1, new PeakImplementation[]{
                peak(2, new PeakImplementation[]{peak(3, null)}), peak(4, null)});
        Iterator flat = tree.transformToLinearCollection(5).iterator();
        // Starting at 5, a peak takes its left bound on entry and its right bound after its
        // daughters: 1 gets 5, 2 gets 6, 3 gets 7 and 8, 2 closes at 9, 4 gets 10 and 11, and 1
        // closes at 12.
        long[][] expected = {{1, 5, 12}, {2, 6, 9}, {3, 7, 8}, {4, 10, 11}};
        for (int i = 0; i < expected.length; i++) {
            PeakImplementation p = (PeakImplementation) flat.next();
            assertEquals(expected[i][0], (long) p.getMassToCharge());
            assertEquals(expected[i][1], p.getLeftBound());
            assertEquals(expected[i][2], p.getRightBound());
            // Flattened peaks no longer carry daughter lists.
            assertNull(p.getDaughterPeaks());
        }
        assertFalse(flat.hasNext());
    }
}
