package app.engine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts app.engine.ACBMIDlet in a headless MicroEmulator and plays it through its canvas, as the
 * emulator does: key presses and releases, and repaints. The clock thread's own repaints are
 * paused during a match so that each frame() is one frame of play.
 */
class Driver {

    static final int UP = -1, DOWN = -2, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    final ACBMIDlet midlet;
    private final Graphics g;
    private int frames;

    Driver() throws InterruptedException {
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "app.engine.ACBMIDlet"});
        midlet = (ACBMIDlet) MIDletBridge.getCurrentMIDlet();
        g = Image.createImage(176, 176).getGraphics();
        for (int i = 0; i < 100 && midlet.menuScreen == null; i++) {
            Thread.sleep(50);
        }
        frame();
    }

    void key(int code) {
        midlet.gameCanvas.keyPressed(code);
        midlet.gameCanvas.keyReleased(code);
        frame();
    }

    /** One repaint; during play every tenth also counts a second down, as the clock thread does. */
    void frame() {
        GameTimer clock = midlet.gameCanvas.overlay;
        boolean running = clock.minutes > 0 || clock.seconds > 0;
        if (PlayScreen.state == 5 && clock.paused && clock.ticking && running && ++frames % 10 == 0) {
            clock.remaining--;
            if (--clock.seconds < 0) {
                clock.seconds += 60;
                clock.minutes--;
            }
        }
        midlet.gameCanvas.paint(g);
    }

    Pitch pitch() throws Exception {
        java.lang.reflect.Field field = PlayScreen.class.getDeclaredField("pitch");
        field.setAccessible(true);
        return (Pitch) field.get(midlet.gameData);
    }

    /** Holds a key down until the frame thread has passed it to the play screen. */
    void hold(int code) throws InterruptedException {
        midlet.gameCanvas.keyPressed(code);
        Thread.sleep(120);
    }

    void release(int code) {
        midlet.gameCanvas.keyReleased(code);
    }

    /** Leaves a match as a user does, through the pause menu's quit entry, to the logo. */
    void quitMatch() {
        for (int i = 0; i < 3 && PlayScreen.state == 9; i++) {
            key('6');
        }
        if (midlet.menuScreen == null && PlayScreen.state == 3) {
            key('6');
        }
        if (midlet.menuScreen == null) {
            key(LEFT_SOFT);
            key('6');
            key('6');
            key('5');
            key('6');
        }
        midlet.gameCanvas.state = MainCanvas.INSTRUCTIONS;
        midlet.menuScreen.screen = MenuScreen.SCREEN_LOGO;
        frame();
    }

    /** From the logo: Friendly, the first two teams, 2 minutes, the VS screen, the formation. */
    void startFriendly() {
        key('5');
        midlet.menuScreen.menuIndex = MenuScreen.FRIENDLY;
        key('5');
        key('6');
        key('6');
        key('6');
        key('6');
        key('6');
        midlet.gameCanvas.overlay.paused = true;
    }

    /** Ends the period on the clock and plays on until the result pages show. */
    void endPeriod() {
        GameTimer clock = midlet.gameCanvas.overlay;
        clock.minutes = 0;
        clock.seconds = 0;
        for (int i = 0; i < 400 && PlayScreen.state == 5; i++) {
            frame();
        }
    }
}
