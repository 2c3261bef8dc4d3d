/*
 * Plays the campaign that the menu's entry 2 starts through to a won match, and checks what is
 * saved and where the menus go afterwards. Before each test the driver leaves any match, opens
 * entry 2, passes the following screens with four RIGHT presses and pauses the clock thread, so
 * that time moves only with the driver's frames. winMatch plays all four periods and forces a win
 * in the last one.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class CampaignTest {

    private static Driver d;

    @Before
    public void newGame() throws Exception {
        if (d == null) {
            d = new Driver();
        }
        d.quitMatch();
        d.key('5');
        d.midlet.menu.selected = 2;
        d.key('5');
        d.key(Driver.RIGHT);
        d.key(Driver.RIGHT);
        d.key(Driver.RIGHT);
        d.key(Driver.RIGHT);
        d.pauseClock();
    }

    /** Plays the four periods out, winning the last, up to the per-player summary. */
    private int winMatch() {
        PlayScreen s = d.midlet.mainScreen;
        int shots = 0;
        for (int period = 1; period <= 4; period++) {
            // 300 frames of play in each period before the clock is run out.
            for (int i = 0; i < 300; i++) {
                d.frame();
            }
            // A shot in the air at the buzzer still counts, so the lead is set once it is over.
            d.endPeriod();
            if (period == 4) {
                s.goals = s.rivalGoals + 2;
            }
            // Kept from the last period, tempIndex is compared later with the bytes of record 7.
            shots = s.tempIndex;
            // Three RIGHTs pass the result pages; before periods 1 to 3 a fourth RIGHT starts the
            // next one, whose clock is then paused again.
            d.key(Driver.RIGHT);
            d.key(Driver.RIGHT);
            d.key(Driver.RIGHT);
            if (period < 4) {
                d.key(Driver.RIGHT);
                d.pauseClock();
            }
        }
        assertEquals(6, PlayScreen.screenState);
        // Eight RIGHTs page through the summary.
        for (int page = 0; page < 8; page++) {
            d.key(Driver.RIGHT);
        }
        return shots;
    }

    @Test
    public void aWinSavesProgressAndStatsAndContinueResumesTheNextRound() throws Exception {
        short own = PlayScreen.selectedIds[0];
        int shots = winMatch();
        assertTrue(SaveStore.isFlagSet(1));
        // The win sets flag 1 and stores these three progress bytes, with the own team's id in the
        // middle.
        assertArrayEquals(new byte[]{1, (byte) own, 2}, SaveStore.loadProgress());
        int saved = 0;
        for (byte b : SaveStore.readRecord(7)) {
            saved += b;
        }
        assertEquals(shots, saved);
        // The next rival is drawn from ids 3 to 5, the group after the first.
        assertEquals(1, PlayScreen.selectedIds[1] / 3);
        assertEquals(14, d.midlet.menu.state);

        // Restarting reads the save back: with it, the menu cursor starts on Continue (0), and
        // opening it resumes round 1 with the same team and a rival of that group.
        d.midlet.initGame();
        d.pauseClock();
        d.frame();
        d.key('5');
        assertEquals(0, d.midlet.menu.selected);
        d.key('5');
        assertEquals(14, d.midlet.menu.state);
        assertEquals(1, d.midlet.mainScreen.campaignRound);
        assertEquals(own, PlayScreen.selectedIds[0]);
        assertEquals(1, PlayScreen.selectedIds[1] / 3);
        d.key(Driver.RIGHT);
        assertEquals(3, PlayScreen.screenState);
    }

    @Test
    public void theSixthWinEndsOnTheFinalScreen() {
        // Starting at round 5, one more win is the sixth; it shows the final screen (4), RIGHT
        // returns to the menu, and flag 1 is cleared.
        d.midlet.mainScreen.campaignRound = 5;
        winMatch();
        assertEquals(4, PlayScreen.screenState);
        d.key(Driver.RIGHT);
        assertEquals(0, d.midlet.gameScreen.state);
        assertEquals(2, d.midlet.menu.state);
        assertFalse(SaveStore.isFlagSet(1));
    }
}
