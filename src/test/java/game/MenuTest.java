/*
 * Checks the menu flow by key presses through the shared Driver, reading the menu's state and
 * selected fields and the play screen's static team and slot fields. In the values asserted, menu
 * state 0 is the logo, 2 the menu list, 3 help, 4 info, 5 credits, 11 the exit question and 12 to
 * 14 the team, time and match screens. The driver sits in a static field and is rebuilt only once
 * the emulator runs another MIDlet, so the tests share one program and its static state; every
 * test starts on the logo.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

    /**
     * Static, because JUnit makes a new instance of the class for each test and the driver must
     * outlive them.
     */
    private static Driver d;

    @Before
    public void atLogo() throws Exception {
        // Rebuilt on the first test, and after the exit test has quit the program.
        if (d == null || MIDletBridge.getCurrentMIDlet() != d.midlet) {
            d = new Driver();
        }
        // Forcing the game screen and the menu back to 0 puts each test on the logo, wherever the
        // previous one ended, and the frame repaints it.
        d.midlet.gameScreen.state = 0;
        d.midlet.menu.state = 0;
        d.frame();
    }

    /**
     * Expects the logo: the first 5 opens the menu list, the cursor is placed directly, and the
     * second 5 opens that entry.
     */
    private void entry(int selected) {
        d.key('5');
        d.midlet.menu.selected = selected;
        d.key('5');
    }

    @Test
    public void logoLeadsToMenuWhoseCursorSkipsDisabledEntries() {
        d.key('1');
        assertEquals(0, d.midlet.menu.state);
        d.key('5');
        assertEquals(2, d.midlet.menu.state);
        assertEquals(1, d.midlet.menu.selected);
        // Continue (0) is disabled without a save, so moving back from Friendly wraps to Exit.
        d.key(Driver.DOWN);
        assertEquals(9, d.midlet.menu.selected);
        // UP is key 2 and moves the cursor forward: from 9 it wraps past the disabled 0 to 1, then
        // on to 2.
        d.key(Driver.UP);
        d.key(Driver.UP);
        assertEquals(2, d.midlet.menu.selected);
        // Sound (6) and Record (8) are disabled too.
        d.midlet.menu.selected = 5;
        // From 5, UP skips the disabled 6 to reach 7, then skips 8 to reach 9.
        d.key(Driver.UP);
        assertEquals(7, d.midlet.menu.selected);
        d.key(Driver.UP);
        assertEquals(9, d.midlet.menu.selected);
    }

    @Test
    public void helpPagesForwardAndBackThenCloses() {
        entry(3);
        assertEquals(3, d.midlet.menu.state);
        // RIGHT and LEFT turn the help pages; help stays open until the last RIGHT closes it, and
        // LEFT on the first page closes it at once.
        d.key(Driver.RIGHT);
        d.key(Driver.LEFT);
        d.key(Driver.RIGHT);
        assertEquals(3, d.midlet.menu.state);
        d.key(Driver.RIGHT);
        assertEquals(2, d.midlet.menu.state);
        entry(3);
        d.key(Driver.LEFT);
        assertEquals(2, d.midlet.menu.state);
    }

    @Test
    public void infoAndScrollingCreditsReturnToMenu() throws Exception {
        entry(4);
        assertEquals(4, d.midlet.menu.state);
        d.key(Driver.LEFT);
        assertEquals(2, d.midlet.menu.state);
        // Entry 7 opens the scrolling credits (state 5).
        d.midlet.menu.selected = 7;
        d.key('5');
        assertEquals(5, d.midlet.menu.state);
        // The clock thread repaints the scrolling credits until they are left.
        assertFalse(d.midlet.gameScreen.timer.paused);
        // labelScroll is read by reflection; setAccessible lets the test read it from outside
        // StateScreen.
        java.lang.reflect.Field scroll = StateScreen.class.getDeclaredField("labelScroll");
        scroll.setAccessible(true);
        int before = scroll.getInt(d.midlet.menu);
        // Polls every millisecond until the clock thread has advanced the scroll, failing after 30
        // s; the driver sends no frames meanwhile.
        Emulator.until(() -> scroll.getInt(d.midlet.menu) > before);
        d.key(Driver.LEFT);
        assertEquals(2, d.midlet.menu.state);
        // Leaving the credits pauses the clock thread again.
        assertTrue(d.midlet.gameScreen.timer.paused);
    }

    @Test
    public void musicSettingIsKeptAcrossRestart() {
        d.key('5');
        boolean on = SaveStore.musicOn;
        d.midlet.menu.selected = 5;
        d.key('5');
        assertEquals(!on, SaveStore.musicOn);
        // Putting the field back before initGame means the final check passes only if the toggled
        // value was stored and read back.
        SaveStore.musicOn = on;
        d.midlet.initGame();
        assertEquals(!on, SaveStore.musicOn);
        // Pauses the clock thread again before the next test.
        d.pauseClock();
    }

    @Test
    public void exitAsksFirstThenQuits() {
        entry(9);
        assertEquals(11, d.midlet.menu.state);
        // LEFT declines the exit question; the cursor stays on 9, so 5 asks again and RIGHT
        // confirms, after which the emulator runs another MIDlet.
        d.key(Driver.LEFT);
        assertEquals(2, d.midlet.menu.state);
        d.key('5');
        d.key(Driver.RIGHT);
        assertNotSame(d.midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void friendlyPicksTwoDifferentTeamsTimeAndFormation() {
        entry(1);
        assertEquals(12, d.midlet.menu.state);
        // RIGHT confirms the home team, and the screen stays on the team list for the away pick.
        d.key(Driver.RIGHT);
        // The away pick starts on the home team and is moved off it.
        assertNotEquals(PlayScreen.selectedIds[0], StateScreen.pick);
        d.key(Driver.DOWN);
        assertNotEquals(PlayScreen.selectedIds[0], StateScreen.pick);
        d.key(Driver.RIGHT);
        assertNotEquals(PlayScreen.selectedIds[0], PlayScreen.selectedIds[1]);
        assertEquals(13, d.midlet.menu.state);
        // Two UPs and a RIGHT confirm a time of 5 minutes and open the match screen; the next
        // RIGHT starts play on the formation screen (3).
        d.key(Driver.UP);
        d.key(Driver.UP);
        d.key(Driver.RIGHT);
        assertEquals(5, d.midlet.mainScreen.matchMinutes);
        assertEquals(14, d.midlet.menu.state);
        d.key(Driver.RIGHT);
        assertEquals(1, d.midlet.gameScreen.state);
        assertEquals(3, PlayScreen.screenState);
        // 5 lifts the player of row 0 out, and drops him into row 6.
        d.key('5');
        assertEquals(0, PlayScreen.teamSlots[0]);
        for (int i = 0; i < 6; i++) {
            d.key(Driver.DOWN);
        }
        d.key('5');
        assertEquals(1, PlayScreen.teamSlots[6]);
        // A player held over a row that plays already is not dropped there; row 7 takes him.
        d.key('5');
        d.key(Driver.UP);
        d.key(Driver.UP);
        d.key('5');
        assertEquals(5, PlayScreen.teamSlots[4]);
        d.key(Driver.DOWN);
        d.key(Driver.DOWN);
        d.key(Driver.DOWN);
        d.key('5');
        assertEquals(1, PlayScreen.teamSlots[7]);
        // A match has started, so the clock thread is paused again.
        d.pauseClock();
    }

    @Test
    public void newGamePicksOwnTeamAndARivalOfTheFirstGroup() {
        entry(2);
        assertEquals(12, d.midlet.menu.state);
        // Assumes each of the three UPs moves the pick one team on, wrapping at 18: a pick of 16
        // gives (16 + 3) % 18 = 1.
        int first = (StateScreen.pick + 3) % 18;
        d.key(Driver.UP);
        d.key(Driver.UP);
        d.key(Driver.UP);
        // The first RIGHT confirms the own team; the second opens the match screen with a rival
        // drawn from ids 0 to 2, never the own team.
        d.key(Driver.RIGHT);
        d.key(Driver.RIGHT);
        assertEquals(first, PlayScreen.selectedIds[0]);
        assertTrue(PlayScreen.selectedIds[1] < 3);
        assertNotEquals(first, PlayScreen.selectedIds[1]);
        assertEquals(14, d.midlet.menu.state);
        assertEquals(0, d.midlet.mainScreen.campaignRound);
        // Going back to take the rival's team draws another rival.
        short rival = PlayScreen.selectedIds[1];
        d.key(Driver.LEFT);
        d.key(Driver.LEFT);
        // Ends only because the pick wraps round the list until it reaches the rival's id.
        while (StateScreen.pick != rival) {
            d.key(Driver.UP);
        }
        d.key(Driver.RIGHT);
        d.key(Driver.RIGHT);
        assertEquals(rival, PlayScreen.selectedIds[0]);
        assertTrue(PlayScreen.selectedIds[1] < 3);
        assertNotEquals(rival, PlayScreen.selectedIds[1]);
    }

    @Test
    public void newGameWipesTheSaveAndContinueWithIt() {
        // With flag 1 set and the settings reloaded, entry 0 starts out enabled; after New Game is
        // opened and left with LEFT, it reads disabled.
        SaveStore.setFlag(1, true);
        d.midlet.menu.loadSettings();
        entry(2);
        d.key(Driver.LEFT);
        assertEquals(2, d.midlet.menu.state);
        assertFalse(d.midlet.menu.itemEnabled[0]);
    }
}
