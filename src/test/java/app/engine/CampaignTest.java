/*
 * Plays campaign matches through one shared Driver and checks what a win writes to SaveStore and
 * where the menus land. newGame gives each test a fresh new game with the clock thread paused.
 * winMatch plays four periods to a two-goal win and pages past the player stats.
 */
package app.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.SaveStore;

import org.junit.Before;
import org.junit.Test;

public class CampaignTest {

    /**
     * Created once and kept across tests, since creating it starts the emulator; newGame resets
     * the game on it instead.
     */
    private static Driver d;

    @Before
    public void newGame() throws Exception {
        if (d == null) {
            d = new Driver();
        }
        d.quitMatch();
        d.key('5');
        // The index is set directly instead of being stepped to, so the second '5' picks the new
        // game.
        d.midlet.menuScreen.menuIndex = MenuScreen.NEW_GAME;
        d.key('5');
        d.key('6');
        d.key('6');
        d.key('6');
        d.key('6');
        d.pauseClock();
    }

    /** Plays the four periods out, winning the last, up to the player stats and past them. */
    private int winMatch() {
        PlayScreen s = d.midlet.gameData;
        int shots = 0;
        for (int period = 1; period <= 4; period++) {
            for (int i = 0; i < 300; i++) {
                d.frame();
            }
            // A shot in the air at the buzzer still counts, so the lead is set once it is over.
            d.endPeriod();
            if (period == 4) {
                // Only the fourth period's score decides the result, and two above the rival makes
                // it a win.
                s.goals = s.rivalGoals + 2;
            }
            // Read after every period, so the value returned is the one after the fourth.
            shots = s.teamStat5;
            d.key('6');
            d.key('6');
            d.key('6');
            // The fourth key resumes play for the next period, whose clock thread must then be
            // paused again.
            if (period < 4) {
                d.key('6');
                d.pauseClock();
            }
        }
        assertEquals(6, PlayScreen.state);
        for (int page = 0; page < 8; page++) {
            d.key('6');
        }
        return shots;
    }

    @Test
    public void aWinSavesProgressAndStatsAndContinueResumesTheNextRound() throws Exception {
        short own = PlayScreen.teamIds[0];
        int shots = winMatch();
        // Progress is round 1, the player's team id and 2, and the bytes of record 7 must sum to
        // the shots read during play.
        assertTrue(SaveStore.isFlagSet(1));
        assertArrayEquals(new byte[]{1, (byte) own, 2}, SaveStore.loadProgress());
        int saved = 0;
        for (byte b : SaveStore.readRecord(7)) {
            saved += b;
        }
        assertEquals(shots, saved);
        // Integer division by 3 checks that the next rival's id lies in the range 3 to 5.
        assertEquals(1, PlayScreen.teamIds[1] / 3);
        assertEquals(MenuScreen.SCREEN_MATCH, d.midlet.menuScreen.screen);

        // Running initGame again must offer Continue and bring back round 1, the same team and the
        // same rival range.
        d.midlet.initGame();
        d.pauseClock();
        d.frame();
        d.key('5');
        assertEquals(MenuScreen.CONTINUE, d.midlet.menuScreen.menuIndex);
        d.key('5');
        assertEquals(MenuScreen.SCREEN_MATCH, d.midlet.menuScreen.screen);
        assertEquals(1, d.midlet.gameData.campaignRound);
        assertEquals(own, PlayScreen.teamIds[0]);
        assertEquals(1, PlayScreen.teamIds[1] / 3);
        d.key('6');
        assertEquals(3, PlayScreen.state);
    }

    @Test
    public void theSixthWinEndsOnTheFinalScreen() {
        // Five rounds count as already won, so this win is the sixth.
        d.midlet.gameData.campaignRound = 5;
        winMatch();
        assertEquals(4, PlayScreen.state);
        d.key('6');
        assertEquals(MainCanvas.MENU, d.midlet.gameCanvas.state);
        assertEquals(MenuScreen.SCREEN_MENU, d.midlet.menuScreen.screen);
        assertFalse(SaveStore.isFlagSet(1));
    }
}
