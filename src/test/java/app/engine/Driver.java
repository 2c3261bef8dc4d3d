package app.engine;

import static game.Emulator.idle;
import static game.Emulator.serially;
import static game.Emulator.until;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts app.engine.ACBMIDlet in a headless MicroEmulator and plays it through its canvas, as the
 * emulator does: key presses and releases, and repaints, on the emulator's event thread. The
 * clock thread's own repaints are paused during a match so that each frame() is one frame of play.
 */
class Driver {

    static final int UP = -1, DOWN = -2, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    final ACBMIDlet midlet;
    private final Graphics g;
    private int frames;

    Driver() throws Exception {
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "app.engine.ACBMIDlet"});
        midlet = (ACBMIDlet) MIDletBridge.getCurrentMIDlet();
        g = Image.createImage(176, 176).getGraphics();
        // initGame, on the loading screen's timer thread, drops the loading screen last.
        Field loading = ACBMIDlet.class.getDeclaredField("loadingScreen");
        loading.setAccessible(true);
        until(() -> loading.get(midlet) == null);
        frame();
    }

    /** A press and release, then a frame, as one run of the event thread. */
    void key(int code) {
        serially(midlet, () -> {
            midlet.gameCanvas.keyPressed(code);
            midlet.gameCanvas.keyReleased(code);
            step();
        });
    }

    /** One repaint; during play every tenth also counts a second down, as the clock thread does. */
    void frame() {
        serially(midlet, this::step);
    }

    private void step() {
        GameTimer clock = midlet.gameCanvas.timer;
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

    /** Pauses the clock thread and waits until it has left its tick. */
    void pauseClock() {
        GameTimer clock = midlet.gameCanvas.timer;
        clock.paused = true;
        until(() -> idle(clock));
    }

    Pitch pitch() throws Exception {
        Field field = PlayScreen.class.getDeclaredField("pitch");
        field.setAccessible(true);
        return (Pitch) field.get(midlet.gameData);
    }

    /** Holds a key down until the frame thread has passed it to the play screen. */
    void hold(int code) {
        serially(midlet, () -> midlet.gameCanvas.keyPressed(code));
        PlayScreen s = midlet.gameData;
        until(() -> s.shotLeft || s.shotCenter || s.shotRight || s.shotHigh || s.shotLocked);
    }

    /** Lets the key go, once the frame thread has ended the pass it may have begun with it. */
    void release(int code) {
        serially(midlet, () -> midlet.gameCanvas.keyReleased(code));
        until(() -> idle(midlet.gameData.animator));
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
        midlet.gameCanvas.state = MainCanvas.MENU;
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
        pauseClock();
    }

    /** Ends the period on the clock and plays on until the result pages show. */
    void endPeriod() {
        GameTimer clock = midlet.gameCanvas.timer;
        clock.minutes = 0;
        clock.seconds = 0;
        for (int i = 0; i < 400 && PlayScreen.state == 5; i++) {
            frame();
        }
    }
}
