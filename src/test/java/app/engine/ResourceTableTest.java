package app.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The shipped tables, as this version's parser reads them: a one-byte record would end a table
 * early and leave the later records null.
 */
public class ResourceTableTest {

    @Test
    public void textTableHoldsEveryRecordTheScreensDraw() {
        ResourceTable text = new ResourceTable("/acb/dat/tx.dat", true);
        for (short i = 0; i < 86; i++) {
            assertNotNull("record " + i, text.records[i]);
        }
        assertNull(text.records[86]);
        assertEquals("ERROR", text.getString((short) 86));
        assertEquals(3, text.getBytes((short) 88).length);
    }

    @Test
    public void everyTeamHasEightNamedPlayersWithThreeRatings() {
        for (int team = 0; team < 18; team++) {
            ResourceTable players = new ResourceTable("/acb/dat/eq_" + team + ".dat", false);
            for (int row = 0; row < 8; row++) {
                assertTrue(players.records[row].length > 1);
                byte[] ratings = players.records[8 + row];
                assertEquals(3, ratings.length);
                for (int k = 0; k < 3; k++) {
                    assertTrue(ratings[k] >= 1 && ratings[k] <= 5);
                }
            }
            assertNull(players.records[16]);
        }
    }
}
