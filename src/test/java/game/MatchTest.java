/*
 * Plays friendly matches frame by frame through the World that PlayScreen keeps in a private
 * field: steering and shooting, the rival's attack while the clocks run, and the end of every
 * period. Each test starts a fresh friendly with the clock thread paused, so that time passes only
 * when the driver counts a second every tenth frame, or when a test unpauses the clock itself.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    /** Plays on until one of the user's five has the ball. */
    private World ownBall() throws Exception {
        World w = d.world();
        // At most 3000 frames, stopping when the holder is one of the user's five and is also the
        // selected player; the assertion fails if the rival kept the ball throughout.
        for (int i = 0; i < 3000 && !(w.states[10] < 5 && w.selectIndex == w.states[10]); i++) {
            d.frame();
        }
        assertTrue(w.states[10] < 5);
        return w;
    }

    @Test
    public void keysSteerTheHolderAndFiveShoots() throws Exception {
        World w = ownBall();
        int player = w.selectIndex;
        int x = w.xPositions[player];
        // Holding 6 for five frames must move the holder right.
        d.hold('6');
        for (int i = 0; i < 5; i++) {
            d.frame();
        }
        d.release('6');
        assertTrue(w.xPositions[player] > x);
        d.hold('5');
        d.frame();
        // One frame after 5 is pressed the holder is in state 11, and on the next frame tickCount
        // has begun to count.
        assertEquals(11, w.states[player]);
        d.frame();
        assertTrue(w.tickCount > 0);
        d.release('5');
        d.frame();
        // Releasing 5 shoots: the ball is in flight (13) and tempIndex has counted it.
        assertEquals(13, w.states[10]);
        assertTrue(d.midlet.mainScreen.tempIndex > 0);
    }

    @Test
    public void rivalAttacksAndScoresWhileTheClocksRun() throws Exception {
        World w = d.world();
        CountdownTimer clock = d.midlet.gameScreen.timer;
        int seconds = clock.minutes * 60 + clock.seconds;
        // With the clock thread running on its own, the wait ends after the first second it counts
        // down; the clock is then paused again so that frames drive it.
        clock.paused = false;
        Emulator.until(() -> clock.minutes * 60 + clock.seconds < seconds);
        d.pauseClock();
        // After that second, either the shot clock has moved below 24 or the ball is loose.
        assertTrue(clock.timeLeft < 24 || w.states[10] >= 10);
        // Time enough that the period does not end before the rival scores.
        clock.minutes = 10;
        int rival = d.midlet.mainScreen.rivalGoals;
        for (int i = 0; i < 6000 && d.midlet.mainScreen.rivalGoals == rival; i++) {
            d.frame();
        }
        assertTrue(d.midlet.mainScreen.rivalGoals > rival);
        assertTrue(d.midlet.mainScreen.tempLevel > 0);
    }

    @Test
    public void periodsEndOnResultPagesAndTheFourthOnTheSummary() throws Exception {
        // A match left through the pause menu after a period does not shorten the next one.
        d.endPeriod();
        // Starts a fresh friendly after leaving a match with a period already played.
        d.quitMatch();
        d.startFriendly();
        for (int period = 1; period <= 4; period++) {
            d.endPeriod();
            // Each period ends on the result pages (9), with roundCount equal to the number of
            // periods played.
            assertEquals(9, PlayScreen.screenState);
            assertEquals(period, d.midlet.mainScreen.roundCount);
            // Three RIGHTs pass the result pages; before the next period the screen is at 3, and
            // one more RIGHT starts play (5).
            d.key(Driver.RIGHT);
            d.key(Driver.RIGHT);
            d.key(Driver.RIGHT);
            if (period < 4) {
                assertEquals(3, PlayScreen.screenState);
                d.key(Driver.RIGHT);
                assertEquals(5, PlayScreen.screenState);
                d.pauseClock();
            }
        }
        assertEquals(6, PlayScreen.screenState);
        // Eight RIGHTs page through the summary and return to the menu (state 2) with gameScreen
        // back at 0.
        for (int page = 0; page < 8; page++) {
            d.key(Driver.RIGHT);
        }
        assertEquals(0, d.midlet.gameScreen.state);
        assertEquals(2, d.midlet.menu.state);
    }
}
