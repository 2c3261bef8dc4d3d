package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts game.ACBMIDlet in a headless MicroEmulator and plays it through its canvas, as the
 * emulator does: key presses and releases, and repaints. The clock thread's own repaints are
 * paused during a match so that each frame() is one frame of play.
 */
class Driver {

    // The menus take 2 and 8 to move the cursor: key code -1 (up) is their back key.
    static final int LEFT = -3, RIGHT = -4, UP = '2', DOWN = '8';

    final ACBMIDlet midlet;
    private final Graphics g;

    Driver() throws InterruptedException {
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "game.ACBMIDlet"});
        midlet = (ACBMIDlet) MIDletBridge.getCurrentMIDlet();
        g = Image.createImage(176, 176).getGraphics();
        for (int i = 0; i < 100 && midlet.menu == null; i++) {
            Thread.sleep(50);
        }
        frame();
    }

    void key(int code) {
        midlet.gameScreen.keyPressed(code);
        midlet.gameScreen.keyReleased(code);
        frame();
    }

    private int frames;

    /** One repaint; during play every tenth also counts a second down, as the clock thread does. */
    void frame() {
        CountdownTimer clock = midlet.gameScreen.menu;
        boolean running = clock.minutes > 0 || clock.seconds > 0;
        if (PlayScreen.screenState == 5 && clock.paused && clock.ticking && running && ++frames % 10 == 0) {
            clock.timeLeft--;
            if (--clock.seconds < 0) {
                clock.seconds += 60;
                clock.minutes--;
            }
        }
        midlet.gameScreen.paint(g);
    }

    World world() throws Exception {
        java.lang.reflect.Field field = PlayScreen.class.getDeclaredField("world");
        field.setAccessible(true);
        return (World) field.get(midlet.mainScreen);
    }

    /** Holds a key down until the frame thread has passed it to the play screen. */
    void hold(int code) throws InterruptedException {
        midlet.gameScreen.keyPressed(code);
        Thread.sleep(120);
    }

    void release(int code) {
        midlet.gameScreen.keyReleased(code);
    }

    /** Leaves a match as a user does, through the pause menu's quit entry, to the main menu. */
    void quitMatch() {
        for (int i = 0; i < 3 && PlayScreen.screenState == 9; i++) {
            key(RIGHT);
        }
        if (midlet.menu == null && PlayScreen.screenState == 3) {
            key(RIGHT);
        }
        if (midlet.menu == null) {
            key(RIGHT);
            key(RIGHT);
            key(RIGHT);
            key('5');
            key(RIGHT);
        }
        midlet.gameScreen.state = 0;
        midlet.menu.state = 0;
        frame();
    }

    /** From the menu: Friendly, the first two teams, 2 minutes, the VS screen, the formation. */
    void startFriendly() {
        key('5');
        midlet.menu.selected = 1;
        key('5');
        key(RIGHT);
        key(RIGHT);
        key(RIGHT);
        key(RIGHT);
        key(RIGHT);
        midlet.gameScreen.menu.paused = true;
    }

    /** Ends the period on the clock and plays on until the result pages show. */
    void endPeriod() {
        CountdownTimer clock = midlet.gameScreen.menu;
        clock.minutes = 0;
        clock.seconds = 0;
        for (int i = 0; i < 400 && PlayScreen.screenState == 5; i++) {
            frame();
        }
    }
}
