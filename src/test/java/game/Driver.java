package game;

import static game.Emulator.idle;
import static game.Emulator.serially;
import static game.Emulator.until;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts game.ACBMIDlet in a headless MicroEmulator and plays it through its canvas, as the
 * emulator does: key presses and releases, and repaints, on the emulator's event thread. The
 * clock thread's own repaints are paused during a match so that each frame() is one frame of play.
 */
class Driver {

    // The menus take 2 and 8 to move the cursor: key code -1 (up) is their back key.
    static final int LEFT = -3, RIGHT = -4, UP = '2', DOWN = '8';

    final ACBMIDlet midlet;
    private final Graphics g;

    Driver() throws Exception {
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "game.ACBMIDlet"});
        midlet = (ACBMIDlet) MIDletBridge.getCurrentMIDlet();
        g = Image.createImage(176, 176).getGraphics();
        // initGame, on the splash screen's timer thread, drops the splash last.
        Field splash = ACBMIDlet.class.getDeclaredField("splash");
        splash.setAccessible(true);
        until(() -> splash.get(midlet) == null);
        frame();
    }

    /** A press and release, then a frame, as one run of the event thread. */
    void key(int code) {
        serially(midlet, () -> {
            midlet.gameScreen.keyPressed(code);
            midlet.gameScreen.keyReleased(code);
            step();
        });
    }

    private int frames;

    /** One repaint; during play every tenth also counts a second down, as the clock thread does. */
    void frame() {
        serially(midlet, this::step);
    }

    private void step() {
        CountdownTimer clock = midlet.gameScreen.timer;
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

    /** Pauses the clock thread and waits until it has left its tick. */
    void pauseClock() {
        CountdownTimer clock = midlet.gameScreen.timer;
        clock.paused = true;
        until(() -> idle(clock));
    }

    World world() throws Exception {
        Field field = PlayScreen.class.getDeclaredField("world");
        field.setAccessible(true);
        return (World) field.get(midlet.mainScreen);
    }

    /** Holds a key down until the frame thread has passed it to the play screen. */
    void hold(int code) {
        serially(midlet, () -> midlet.gameScreen.keyPressed(code));
        PlayScreen s = midlet.mainScreen;
        until(() -> s.leftHeld || s.upHeld || s.rightHeld || s.downHeld || s.dashHeld);
    }

    /** Lets the key go, once the frame thread has ended the pass it may have begun with it. */
    void release(int code) {
        serially(midlet, () -> midlet.gameScreen.keyReleased(code));
        until(() -> idle(midlet.mainScreen.animator));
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
        pauseClock();
    }

    /** Ends the period on the clock and plays on until the result pages show. */
    void endPeriod() {
        CountdownTimer clock = midlet.gameScreen.timer;
        clock.minutes = 0;
        clock.seconds = 0;
        for (int i = 0; i < 400 && PlayScreen.screenState == 5; i++) {
            frame();
        }
    }
}
