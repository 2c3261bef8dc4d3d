/*
 * Checks the menu flow by sending key codes through a shared Driver and reading where each key
 * led, from the menu screen's screen and menuIndex fields and the play screen's static team and
 * slot fields. Every test starts on the logo screen. The driver sits in a static field and is
 * rebuilt only when the emulator's current MIDlet is no longer its own, so the tests share one
 * running program and its static state. Several steps set menuIndex directly instead of stepping
 * the cursor there, then press 5 to open that entry.
 */
package app.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import game.Emulator;
import game.SaveStore;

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
        // Rebuilt on the first test, and after the exit test has quit the program so that the
        // emulator no longer runs this driver's MIDlet.
        if (d == null || MIDletBridge.getCurrentMIDlet() != d.midlet) {
            d = new Driver();
        }
        // Forcing the canvas into its menu state on the logo screen lets each test start in the
        // same place, wherever the previous one left off; the frame repaints that screen before
        // any key is sent.
        d.midlet.gameCanvas.state = MainCanvas.MENU;
        d.midlet.menuScreen.screen = MenuScreen.SCREEN_LOGO;
        d.frame();
    }

    /**
     * Expects the logo screen: the first 5 leaves it for the menu, the cursor is then placed
     * directly, and the second 5 opens that entry.
     */
    private void entry(int index) {
        d.key('5');
        d.midlet.menuScreen.menuIndex = index;
        d.key('5');
    }

    @Test
    public void logoLeadsToMenuWhoseCursorSkipsDisabledEntries() {
        // Only 5 leaves the logo, so key 1 must leave the screen unchanged.
        d.key('1');
        assertEquals(MenuScreen.SCREEN_LOGO, d.midlet.menuScreen.screen);
        d.key('5');
        assertEquals(MenuScreen.SCREEN_MENU, d.midlet.menuScreen.screen);
        assertEquals(MenuScreen.FRIENDLY, d.midlet.menuScreen.menuIndex);
        // Continue is disabled without a save, so moving back from Friendly wraps to Exit.
        d.key(Driver.DOWN);
        assertEquals(MenuScreen.EXIT, d.midlet.menuScreen.menuIndex);
        // Both keys together land the cursor on NEW_GAME.
        d.key(Driver.UP);
        d.key('2');
        assertEquals(MenuScreen.NEW_GAME, d.midlet.menuScreen.menuIndex);
        // Sound and Record are disabled too.
        d.midlet.menuScreen.menuIndex = MenuScreen.MUSIC;
        d.key('2');
        assertEquals(MenuScreen.CREDITS, d.midlet.menuScreen.menuIndex);
        d.key('2');
        assertEquals(MenuScreen.EXIT, d.midlet.menuScreen.menuIndex);
    }

    @Test
    public void helpPagesForwardAndBackThenCloses() {
        // Keys 6 and 4 turn the help pages and right soft does not close them; only the last 6
        // returns to the menu. Left soft closes help from its first page.
        entry(MenuScreen.HELP);
        assertEquals(MenuScreen.SCREEN_HELP, d.midlet.menuScreen.screen);
        d.key('6');
        d.key('4');
        d.key(Driver.RIGHT_SOFT);
        assertEquals(MenuScreen.SCREEN_HELP, d.midlet.menuScreen.screen);
        d.key('6');
        assertEquals(MenuScreen.SCREEN_MENU, d.midlet.menuScreen.screen);
        entry(MenuScreen.HELP);
        d.key(Driver.LEFT_SOFT);
        assertEquals(MenuScreen.SCREEN_MENU, d.midlet.menuScreen.screen);
    }

    @Test
    public void infoAndScrollingCreditsReturnToMenu() throws Exception {
        entry(MenuScreen.INFO);
        assertEquals(MenuScreen.SCREEN_INFO, d.midlet.menuScreen.screen);
        // Key 4 leaves the info screen.
        d.key('4');
        assertEquals(MenuScreen.SCREEN_MENU, d.midlet.menuScreen.screen);
        d.midlet.menuScreen.menuIndex = MenuScreen.CREDITS;
        d.key('5');
        assertEquals(MenuScreen.SCREEN_CREDITS, d.midlet.menuScreen.screen);
        // The clock thread repaints the scrolling credits until they are left.
        assertFalse(d.midlet.gameCanvas.timer.paused);
        // scrollY is read by reflection; setAccessible lets the test read it from outside
        // MenuScreen.
        java.lang.reflect.Field scroll = MenuScreen.class.getDeclaredField("scrollY");
        scroll.setAccessible(true);
        int before = scroll.getInt(d.midlet.menuScreen);
        // Polls every millisecond until the clock thread has advanced the scroll, failing after 30
        // s; this shows the credits move with no frame from the driver.
        Emulator.until(() -> scroll.getInt(d.midlet.menuScreen) > before);
        d.key('4');
        assertEquals(MenuScreen.SCREEN_MENU, d.midlet.menuScreen.screen);
        // Leaving the credits pauses the timer again.
        assertTrue(d.midlet.gameCanvas.timer.paused);
    }

    @Test
    public void musicSettingIsKeptAcrossRestart() {
        // 5 leaves the logo, and 5 on MUSIC toggles the in-memory setting.
        d.key('5');
        boolean on = SaveStore.musicOn;
        d.midlet.menuScreen.menuIndex = MenuScreen.MUSIC;
        d.key('5');
        assertEquals(!on, SaveStore.musicOn);
        // Putting the field back before initGame means the final check passes only if the toggled
        // value was stored and read back again, not merely held in the static field.
        SaveStore.musicOn = on;
        d.midlet.initGame();
        assertEquals(!on, SaveStore.musicOn);
    }

    @Test
    public void exitAsksFirstThenQuits() {
        // Key 4 declines the exit question; the cursor stays on EXIT, so 5 asks again and 6
        // confirms, after which the emulator runs another MIDlet.
        entry(MenuScreen.EXIT);
        assertEquals(MenuScreen.SCREEN_EXIT, d.midlet.menuScreen.screen);
        d.key('4');
        assertEquals(MenuScreen.SCREEN_MENU, d.midlet.menuScreen.screen);
        d.key('5');
        d.key('6');
        assertNotSame(d.midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void friendlyPicksTwoDifferentTeamsTimeAndFormation() {
        entry(MenuScreen.FRIENDLY);
        assertEquals(MenuScreen.SCREEN_TEAM, d.midlet.menuScreen.screen);
        // Key 6 confirms the home team, and the screen stays on the team list for the away pick.
        d.key('6');
        // The away pick starts on the home team and is moved off it.
        assertNotEquals(PlayScreen.teamIds[0], MenuScreen.selectedIcon);
        d.key('8');
        assertNotEquals(PlayScreen.teamIds[0], MenuScreen.selectedIcon);
        d.key('6');
        assertNotEquals(PlayScreen.teamIds[0], PlayScreen.teamIds[1]);
        assertEquals(MenuScreen.SCREEN_TIME, d.midlet.menuScreen.screen);
        // Two presses of 2 and a 6 confirm a time of 5 minutes and move on to the match screen;
        // the next 6 starts play on PlayScreen state 3.
        d.key('2');
        d.key('2');
        d.key('6');
        assertEquals(5, d.midlet.gameData.matchMinutes);
        assertEquals(MenuScreen.SCREEN_MATCH, d.midlet.menuScreen.screen);
        d.key('6');
        assertEquals(MainCanvas.GAME, d.midlet.gameCanvas.state);
        assertEquals(3, PlayScreen.state);
        // 5 lifts the player of row 0 out, and drops him into row 6.
        d.key('5');
        assertEquals(0, PlayScreen.teamSlots[0]);
        for (int i = 0; i < 6; i++) {
            d.key('8');
        }
        d.key('5');
        assertEquals(1, PlayScreen.teamSlots[6]);
        // A player held over a row that plays already is not dropped there; row 7 takes him.
        d.key('5');
        d.key('2');
        d.key('2');
        d.key('5');
        assertEquals(5, PlayScreen.teamSlots[4]);
        d.key('8');
        d.key('8');
        d.key('8');
        d.key('5');
        assertEquals(1, PlayScreen.teamSlots[7]);
    }

    @Test
    public void newGamePicksOwnTeamAndARivalOfTheFirstGroup() {
        entry(MenuScreen.NEW_GAME);
        assertEquals(MenuScreen.SCREEN_TEAM, d.midlet.menuScreen.screen);
        // Assumes each of the three presses of 2 moves the pick one team on, wrapping at 18: a
        // pick of 16 gives (16 + 3) % 18 = 1.
        int first = (MenuScreen.selectedIcon + 3) % 18;
        d.key('2');
        d.key('2');
        d.key('2');
        // The first 6 confirms the own team; the second passes the next screen and the rival is
        // drawn from ids 0 to 2, never equal to the own team.
        d.key('6');
        d.key('6');
        assertEquals(first, PlayScreen.teamIds[0]);
        assertTrue(PlayScreen.teamIds[1] < 3);
        assertNotEquals(first, PlayScreen.teamIds[1]);
        assertEquals(MenuScreen.SCREEN_MATCH, d.midlet.menuScreen.screen);
        assertEquals(0, d.midlet.gameData.campaignRound);
        // Going back to take the rival's team draws another rival.
        short rival = PlayScreen.teamIds[1];
        // Two presses of 4 return to the team list.
        d.key('4');
        d.key('4');
        // Ends only because the pick wraps round the list until it reaches the rival's id.
        while (MenuScreen.selectedIcon != rival) {
            d.key('2');
        }
        d.key('6');
        d.key('6');
        assertEquals(rival, PlayScreen.teamIds[0]);
        assertTrue(PlayScreen.teamIds[1] < 3);
        assertNotEquals(rival, PlayScreen.teamIds[1]);
    }
}
