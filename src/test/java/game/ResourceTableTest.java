/*
 * Reads the shipped resource tables with both game.ResourceTable and app.engine.ResourceTable and
 * holds each result to the same assertions. The tables checked are the text table, the eighteen
 * team tables, and a hand-made byte table fed straight to each splitter.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The shipped tables as both versions' parsers read them, and a table with a one-byte record.
 */
public class ResourceTableTest {

    /**
     * Index 0 holds the game parser's records and index 1 the app.engine parser's, so the tests
     * loop over both and a difference between the parsers fails the same assert.
     */
    private static byte[][][] parsed(String file, boolean large) {
        return new byte[][][]{new ResourceTable(file, large).records,
                new app.engine.ResourceTable(file, large).records};
    }

    @Test
    public void textTableHoldsEveryRecordTheScreensDraw() {
        for (byte[][] records : parsed("/acb/dat/tx.dat", true)) {
            for (int i = 0; i < 86; i++) {
                assertNotNull("record " + i, records[i]);
            }
            // Slot 86 is the first one left empty, and asking either text getter for it gives
            // "ERROR".
            assertNull(records[86]);
        }
        assertEquals("ERROR", new ResourceTable("/acb/dat/tx.dat", true).getText((short) 86));
        assertEquals("ERROR", new app.engine.ResourceTable("/acb/dat/tx.dat", true).getString((short) 86));
    }

    @Test
    public void oneByteRecordsAreReadAndTwoSeparatorsInARowEndTheTable() {
        // Traced: 7 ends at the first 'e', 8 and 9 at the second, and 6 at the third. The 'e'
        // right after the third ends the table, so 5 is never stored and slot 3 stays null.
        byte[] table = {7, 'e', 8, 9, 'e', 6, 'e', 'e', 5, 'e', 0, 0, 0};
        ResourceTable midp = new ResourceTable("/acb/dat/eq_0.dat", false);
        app.engine.ResourceTable nokia = new app.engine.ResourceTable("/acb/dat/eq_0.dat", false);
        // Fresh all-null arrays replace what the constructors read from eq_0.dat, so every
        // non-null record checked below comes from this table.
        midp.records = new byte[18][];
        nokia.records = new byte[18][];
        midp.splitRecords(table);
        nokia.parse(table);
        for (byte[][] records : new byte[][][]{midp.records, nokia.records}) {
            assertArrayEquals(new byte[]{7}, records[0]);
            assertArrayEquals(new byte[]{8, 9}, records[1]);
            assertArrayEquals(new byte[]{6}, records[2]);
            assertNull(records[3]);
        }
    }

    @Test
    public void everyTeamHasEightNamedPlayersWithThreeRatings() {
        for (int team = 0; team < 18; team++) {
            for (byte[][] records : parsed("/acb/dat/eq_" + team + ".dat", false)) {
                for (int row = 0; row < 8; row++) {
                    assertTrue(records[row].length > 1);
                    assertEquals(3, records[8 + row].length);
                    for (int k = 0; k < 3; k++) {
                        assertTrue(records[8 + row][k] >= 1 && records[8 + row][k] <= 5);
                    }
                }
                assertNull(records[16]);
            }
        }
    }
}
