/*
 * Checks basketball rules in a friendly match on the Pitch: scoring, misses and rebounds, the shot
 * clock, steals, a shot at the buzzer and the opening jump ball. Before each test the driver
 * leaves any match, starts a new friendly, swaps the pitch's random source for a fixed sequence
 * and plays frames until one of the user's players holds the ball. Tests place players by writing
 * Pitch's static position arrays, and follow the ball through Pitch.states[10]: in the values
 * asserted, below 5 is one of the user's holders, 5 to 9 one of the rival's, and 10 or more a
 * loose-ball state such as 13 after a shot.
 */
package app.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class RulesTest {

    private static Driver d;
    /**
     * Reset for each test, since the match and its pitch are replaced every time.
     */
    private Pitch p;
    private PlayScreen s;

    @Before
    public void friendly() throws Exception {
        if (d == null) {
            d = new Driver();
        }
        d.quitMatch();
        d.startFriendly();
        s = d.midlet.gameData;
        p = d.pitch();
        // A loaded die, 900 or 1900 in turn: every shot that can go in does and a lunge takes the
        // ball, while the computer's defenders never reach in.
        p.random = new Random() {
            private int turn;

            public int nextInt() {
                return (turn++ % 2 == 0 ? 900 : 1900) << 1;
            }
        };
        ownBall();
    }

    private void ownBall() {
        // Caps the wait at 3000 frames; it stops once the holder is one of the user's five and is
        // also the selected player.
        for (int i = 0; i < 3000 && !(Pitch.states[10] < 5 && p.selectedPlayer == Pitch.states[10]); i++) {
            d.frame();
        }
    }

    /** Puts the holder this far in front of the ring he attacks and shoots with that charge. */
    private int shoot(int distance, int charge) throws InterruptedException {
        int player = p.selectedPlayer;
        Pitch.posX[player] = (285 - distance) << 3;
        Pitch.heights[player] = 45 << 3;
        d.hold('5');
        for (int i = 0; i < 40 && p.holdTime < charge; i++) {
            d.frame();
        }
        d.release('5');
        d.frame();
        assertEquals(13, Pitch.states[10]);
        return player;
    }

    private void flight() {
        // At most 40 frames, ending as soon as the ball leaves the flight state.
        for (int i = 0; i < 40 && Pitch.states[10] == 13; i++) {
            d.frame();
        }
    }

    @Test
    public void basketsScoreTwoOrThreeForTheShooterThenTheRivalInbounds() throws Exception {
        int goals = s.goals, triples = s.teamStat6;
        // A charge of 4 + 84 / 24 = 7 from 84 scores three: team goals and the shooter's points
        // rise by 3 and teamStat6 by 1.
        int player = shoot(84, 4 + 84 / 24);
        int points = s.ownedCounts[Pitch.playerIdx[player]];
        flight();
        assertEquals(goals + 3, s.goals);
        assertEquals(points + 3, s.ownedCounts[Pitch.playerIdx[player]]);
        assertEquals(triples + 1, s.teamStat6);
        assertTrue(p.animating);
        assertEquals(player, Pitch.ballSide);
        for (int i = 0; i < 30 && p.animating; i++) {
            d.frame();
        }
        // After the basket animation the rival's inbound (15) holds the game clock, and it runs
        // again once that state ends.
        assertEquals(15, Pitch.states[10]);
        assertFalse(d.midlet.gameCanvas.timer.ticking);
        assertTrue(s.selecting);
        for (int i = 0; i < 20 && Pitch.states[10] == 15; i++) {
            d.frame();
        }
        assertTrue(d.midlet.gameCanvas.timer.ticking);

        ownBall();
        goals = s.goals;
        // From 40 the charge is 4 + 40 / 24 = 5, and the basket counts two.
        shoot(40, 4 + 40 / 24);
        flight();
        assertEquals(goals + 2, s.goals);
    }

    @Test
    public void aMissComesOffTheRimAndWhoeverTakesItGetsTheRebound() throws Exception {
        int rebounds = s.teamStat7 + s.teamStat2, goals = s.goals;
        // A charge of 0 misses: after flight the ball comes off the rim (14), and whoever picks it
        // up within 300 frames adds one to the sum of the two rebound counters, while goals stay
        // the same.
        shoot(84, 0);
        flight();
        assertEquals(14, Pitch.states[10]);
        for (int i = 0; i < 300 && Pitch.states[10] >= 10; i++) {
            d.frame();
        }
        assertTrue(Pitch.states[10] < 10);
        assertEquals(rebounds + 1, s.teamStat7 + s.teamStat2);
        assertEquals(goals, s.goals);
    }

    @Test
    public void theShotClockGivesTheBallAwayAndADashingDefenderStealsItBack() throws Exception {
        GameTimer clock = d.midlet.gameCanvas.timer;
        int holder = Pitch.states[10], turnovers = s.teamStat9;
        // An empty shot clock gives the ball away on the next frame: the clock resets to 24, the
        // ball is put at 306 << 3 for the rival's inbound, and teamStat9 rises by one.
        clock.remaining = 0;
        d.frame();
        assertEquals(15, Pitch.states[10]);
        assertEquals(24, clock.remaining);
        assertEquals(306 << 3, Pitch.posX[10]);
        assertTrue(s.showingResult);
        assertEquals(holder, Pitch.ballSide);
        assertEquals(turnovers + 1, s.teamStat9);
        for (int i = 0; i < 200 && !(Pitch.states[10] >= 5 && Pitch.states[10] < 10); i++) {
            d.frame();
        }
        int rival = Pitch.states[10], steals = s.teamStat8, lost = s.teamStat4;
        clock.remaining = 10;
        int own = p.selectedPlayer;
        // 80 in fixed point is 10 pitch units in front of the rival holder at the same height;
        // holding 5 for up to 10 frames lunges, and the loaded die makes the lunge take the ball.
        Pitch.posX[own] = Pitch.posX[rival] + 80;
        Pitch.heights[own] = Pitch.heights[rival];
        d.hold('5');
        for (int i = 0; i < 10 && Pitch.states[10] == rival; i++) {
            d.frame();
        }
        d.release('5');
        assertEquals(own, Pitch.states[10]);
        assertEquals(steals + 1, s.teamStat8);
        assertEquals(lost + 1, s.teamStat4);
        assertTrue(s.showingStats);
        assertEquals(own, s.selectedRow);
        // The steal resets the shot clock from the 10 set above to 24.
        assertEquals(24, clock.remaining);
    }

    @Test
    public void aShotInTheAirAtTheBuzzerCountsBeforeThePeriodEnds() throws Exception {
        int goals = s.goals;
        shoot(84, 4 + 84 / 24);
        GameTimer clock = d.midlet.gameCanvas.timer;
        // The clock reaches 0:00 while the shot is in the air; the next frame leaves the ball free
        // and the period still open, and the three points count before the frame after flight ends
        // it.
        clock.minutes = 0;
        clock.seconds = 0;
        d.frame();
        assertTrue(Pitch.ballFree);
        assertFalse(p.ended);
        flight();
        assertEquals(goals + 3, s.goals);
        d.frame();
        assertTrue(p.ended);
        for (int i = 0; i < 60 && PlayScreen.state == 5; i++) {
            d.frame();
        }
        // State 5 gives way to 9 within 60 frames.
        assertEquals(9, PlayScreen.state);
    }

    @Test
    public void eachPeriodStartsWithAJumpBallTippedToPhase() throws Exception {
        // Starts a fresh match, so the test sees the jump ball (17) before any player is selected
        // (-1).
        d.quitMatch();
        d.startFriendly();
        p = d.pitch();
        assertEquals(17, Pitch.states[10]);
        assertEquals(-1, p.selectedPlayer);
        assertTrue(Pitch.phase % 5 < 4);
        int tipped = Pitch.phase;
        // Within 40 frames the ball must reach the player whose index equals the phase value read
        // at the start.
        for (int i = 0; i < 40 && Pitch.states[10] >= 10; i++) {
            d.frame();
        }
        assertEquals(tipped, Pitch.states[10]);
    }
}
