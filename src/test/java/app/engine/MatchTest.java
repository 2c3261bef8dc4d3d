/*
 * Plays friendly matches through one shared Driver: steering and shooting with keys, the rival
 * scoring while the clock runs, and four periods ending on result pages and then the player stats.
 * Before each test, friendly leaves any match and starts a new friendly with the clock thread
 * paused.
 */
package app.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.Emulator;

import org.junit.Before;
import org.junit.Test;

public class MatchTest {

    private static Driver d;

    @Before
    public void friendly() throws Exception {
        if (d == null) {
            d = new Driver();
        }
        d.quitMatch();
        d.startFriendly();
    }

    @Test
    public void keysSteerTheHolderAndFiveShoots() throws Exception {
        Pitch p = d.pitch();
        // Frames run until entry 10 of Pitch.states is below 5 and matches the selected player,
        // with 3000 frames bounding the wait.
        for (int i = 0; i < 3000 && !(Pitch.states[10] < 5 && p.selectedPlayer == Pitch.states[10]); i++) {
            d.frame();
        }
        int player = p.selectedPlayer;
        int x = Pitch.posX[player];
        // Key '6' held over five frames must raise that player's x.
        d.hold('6');
        for (int i = 0; i < 5; i++) {
            d.frame();
        }
        d.release('6');
        assertTrue(Pitch.posX[player] > x);
        // Holding '5' puts the player in state 11 and lets holdTime grow, and releasing it sets
        // entry 10 to 13 and adds to teamStat5.
        d.hold('5');
        d.frame();
        assertEquals(11, Pitch.states[player]);
        d.frame();
        assertTrue(p.holdTime > 0);
        d.release('5');
        d.frame();
        assertEquals(13, Pitch.states[10]);
        assertTrue(d.midlet.gameData.teamStat5 > 0);
    }

    @Test
    public void rivalAttacksAndScoresWhileTheClocksRun() throws Exception {
        GameTimer clock = d.midlet.gameCanvas.timer;
        int seconds = clock.minutes * 60 + clock.seconds;
        // Unpausing and waiting for the remaining seconds to drop shows that the clock thread
        // ticks on its own.
        clock.paused = false;
        Emulator.until(() -> clock.minutes * 60 + clock.seconds < seconds);
        d.pauseClock();
        // Time enough that the period does not end before the rival scores.
        clock.minutes = 10;
        int rival = d.midlet.gameData.rivalGoals;
        for (int i = 0; i < 6000 && d.midlet.gameData.rivalGoals == rival; i++) {
            d.frame();
        }
        assertTrue(d.midlet.gameData.rivalGoals > rival);
        assertTrue(d.midlet.gameData.teamStat0 > 0);
    }

    @Test
    public void periodsEndOnResultPagesAndTheFourthOnThePlayerStats() throws Exception {
        // A match left through the pause menu after a period does not shorten the next one.
        d.endPeriod();
        d.quitMatch();
        d.startFriendly();
        for (int period = 1; period <= 4; period++) {
            d.endPeriod();
            assertEquals(9, PlayScreen.state);
            // roundCount counts the periods ended so far, from one to four.
            assertEquals(period, d.midlet.gameData.roundCount);
            d.key('6');
            d.key('6');
            d.key('6');
            // Three keys pass the result pages, and after each of the first three periods one more
            // key resumes play in state 5.
            if (period < 4) {
                assertEquals(3, PlayScreen.state);
                d.key('6');
                assertEquals(5, PlayScreen.state);
                d.pauseClock();
            }
        }
        assertEquals(6, PlayScreen.state);
        // Eight keys page through the player stats and back to the main menu.
        for (int page = 0; page < 8; page++) {
            d.key('6');
        }
        assertEquals(MainCanvas.MENU, d.midlet.gameCanvas.state);
        assertEquals(MenuScreen.SCREEN_MENU, d.midlet.menuScreen.screen);
    }
}
