/*
 * Plays friendly matches frame by frame through Driver and checks the rules by reading World,
 * PlayScreen and the game screen's CountdownTimer. The rules covered are two and three point
 * baskets, rebounds, the 24-second shot clock, steals, a shot in flight at the buzzer and the
 * opening jump ball. Each test starts from friendly(), which restarts the match, swaps in a loaded
 * Random and runs frames until the user's side holds the ball. The asserts read w.states[10] as
 * the holder, 0 to 4 for the user's side and 5 to 9 for the computer's. From 10 up it is a ball
 * phase: 13 in flight, 14 off the rim, 15 an inbound and 17 the jump ball.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class RulesTest {

    /**
     * The field is static, so one Driver is made for the first test and reused. quitMatch followed
     * by startFriendly gives every test a new match.
     */
    private static Driver d;
    private World w;
    private PlayScreen s;

    @Before
    public void friendly() throws Exception {
        if (d == null) {
            d = new Driver();
        }
        d.quitMatch();
        d.startFriendly();
        s = d.midlet.mainScreen;
        w = d.world();
        // A loaded die, 900 or 1900 in turn: every shot that can go in does and a lunge takes the
        // ball, while the computer's defenders never reach in.
        w.rng = new Random() {
            private int turn;

            public int nextInt() {
                // Alternates 1800 and 3800, starting with 1800.
                return (turn++ % 2 == 0 ? 900 : 1900) << 1;
            }
        };
        // Capped at 3000 frames, so a match that never hands the user the ball fails at an assert
        // instead of hanging.
        for (int i = 0; i < 3000 && !(w.states[10] < 5 && w.selectIndex == w.states[10]); i++) {
            d.frame();
        }
    }

    /** Puts the holder this far in front of the ring he attacks and shoots with that charge. */
    private int shoot(int distance, int charge) throws InterruptedException {
        int player = w.selectIndex;
        // Positions are kept times eight: a distance of 140 puts the holder at x = 324 << 3 =
        // 2592.
        w.xPositions[player] = (464 - distance) << 3;
        w.yPositions[player] = 70 << 3;
        d.hold('5');
        // Charges the shot until tickCount reaches the target or 40 frames pass. Callers pass 4 +
        // distance / 40 to score (7 at 140, 5 at 60) and 0 to miss.
        for (int i = 0; i < 40 && w.tickCount < charge; i++) {
            d.frame();
        }
        d.release('5');
        d.frame();
        assertEquals(13, w.states[10]);
        return player;
    }

    private void flight() {
        for (int i = 0; i < 40 && w.states[10] == 13; i++) {
            d.frame();
        }
    }

    @Test
    public void basketsScoreTwoOrThreeForTheShooterThenTheRivalInbounds() throws Exception {
        int score = s.goals, triples = s.tempRow;
        int player = shoot(140, 4 + 140 / 40);
        int points = s.quantities[w.slotIds[player]];
        flight();
        assertEquals(score + 3, s.goals);
        assertEquals(points + 3, s.quantities[w.slotIds[player]]);
        assertEquals(triples + 1, s.tempRow);
        assertTrue(w.active);
        assertEquals(player, w.stage);
        for (int i = 0; i < 30 && w.active; i++) {
            d.frame();
        }
        assertEquals(15, w.states[10]);
        assertFalse(d.midlet.gameScreen.timer.ticking);
        assertTrue(s.showingHint);
        for (int i = 0; i < 20 && w.states[10] == 15; i++) {
            d.frame();
        }
        assertTrue(d.midlet.gameScreen.timer.ticking);

        for (int i = 0; i < 3000 && !(w.states[10] < 5 && w.selectIndex == w.states[10]); i++) {
            d.frame();
        }
        score = s.goals;
        shoot(60, 4 + 60 / 40);
        flight();
        assertEquals(score + 2, s.goals);
    }

    @Test
    public void aMissComesOffTheRimAndWhoeverTakesItGetsTheRebound() throws Exception {
        int rebounds = s.tempCol + s.tempSlot, score = s.goals;
        shoot(140, 0);
        flight();
        assertEquals(14, w.states[10]);
        for (int i = 0; i < 300 && w.states[10] >= 10; i++) {
            d.frame();
        }
        assertTrue(w.states[10] < 10);
        assertEquals(rebounds + 1, s.tempCol + s.tempSlot);
        assertEquals(score, s.goals);
    }

    @Test
    public void theShotClockGivesTheBallAwayAndADashingDefenderStealsItBack() throws Exception {
        CountdownTimer clock = d.midlet.gameScreen.timer;
        int holder = w.states[10], turnovers = s.tempTotal;
        clock.timeLeft = 0;
        d.frame();
        assertEquals(15, w.states[10]);
        assertEquals(24, clock.timeLeft);
        assertEquals(495 << 3, w.xPositions[10]);
        assertTrue(s.showingWarning);
        assertEquals(holder, w.stage);
        assertEquals(turnovers + 1, s.tempTotal);
        for (int i = 0; i < 200 && !(w.states[10] >= 5 && w.states[10] < 10); i++) {
            d.frame();
        }
        int rival = w.states[10], steals = s.tempMode, lost = s.tempFlag;
        // Set below 24, so the later assert of 24 shows that the steal restarted the clock.
        clock.timeLeft = 10;
        int own = w.selectIndex;
        // Puts the user's player 16 to the right of the rival holder at the same height, close
        // enough for the lunge on '5' to take the ball.
        w.xPositions[own] = w.xPositions[rival] + 16;
        w.yPositions[own] = w.yPositions[rival];
        d.hold('5');
        for (int i = 0; i < 10 && w.states[10] == rival; i++) {
            d.frame();
        }
        d.release('5');
        assertEquals(own, w.states[10]);
        assertEquals(steals + 1, s.tempMode);
        assertEquals(lost + 1, s.tempFlag);
        assertTrue(s.showingInfo);
        assertEquals(own, s.infoValue);
        assertEquals(24, clock.timeLeft);
    }

    @Test
    public void aShotInTheAirAtTheBuzzerCountsBeforeThePeriodEnds() throws Exception {
        int score = s.goals;
        shoot(140, 4 + 140 / 40);
        CountdownTimer clock = d.midlet.gameScreen.timer;
        // With the period clock at zero and the shot in the air, complete is set at once, but
        // finished waits until the basket is counted.
        clock.minutes = 0;
        clock.seconds = 0;
        d.frame();
        assertTrue(w.complete);
        assertFalse(w.finished);
        flight();
        assertEquals(score + 3, s.goals);
        d.frame();
        assertTrue(w.finished);
        for (int i = 0; i < 60 && PlayScreen.screenState == 5; i++) {
            d.frame();
        }
        assertEquals(9, PlayScreen.screenState);
    }

    @Test
    public void eachPeriodStartsWithAJumpBallTippedToProgress() throws Exception {
        // Restarted here because friendly() has already played on past the jump ball.
        d.quitMatch();
        d.startFriendly();
        w = d.world();
        assertEquals(17, w.states[10]);
        assertEquals(-1, w.selectIndex);
        assertTrue(w.progress % 5 < 4);
        int tipped = w.progress;
        for (int i = 0; i < 40 && w.states[10] >= 10; i++) {
            d.frame();
        }
        assertEquals(tipped, w.states[10]);
    }
}
