/*
 * A background thread that, once unpaused, repaints the canvas every tickInterval milliseconds and
 * runs a minutes:seconds countdown plus a separate remaining counter. The constructor starts the
 * thread at once but leaves it paused, so callers must clear paused to begin, and reset refills
 * the clock between rounds.
 */
package app.engine;

import com.nokia.mid.ui.FullCanvas;

public class GameTimer extends Thread {
    public boolean ticking;
    /**
     * Volatile so that the busy-yield loop in run sees a change made by another thread.
     */
    public volatile boolean paused;
    public int seconds;
    public int minutes;
    public int elapsedMs;
    public int remaining;
    public short tickInterval;
    public boolean drainEnabled;
    private FullCanvas canvas;
    private boolean running;

    public GameTimer(FullCanvas canvas, short interval) {
        this.minutes = 0;
        this.seconds = 0;
        this.elapsedMs = 0;
        this.remaining = 24;
        this.canvas = canvas;
        this.tickInterval = interval;
        this.paused = true;
        this.ticking = true;
        this.drainEnabled = true;
        startTimer();
    }

    public void reset(int minutes, int seconds) {
        this.elapsedMs = 0;
        this.seconds = seconds;
        this.minutes = minutes;
        this.remaining = 24;
    }

    public void run() {
        while (running) {
            while (paused) {
                Thread.yield();
            }
            System.gc();
            canvas.repaint();
            if (ticking) {
                elapsedMs += tickInterval;
                // The comparison is strict: with a 100 ms interval the first second falls after 11
                // ticks (1100 becomes 100), and later ones every 10.
                if (elapsedMs > 1000) {
                    elapsedMs = elapsedMs - 1000;
                    seconds--;
                    if (drainEnabled) {
                        // This is checked before the decrement, so the first sound plays as
                        // remaining drops from 9 to 8; remaining is not clamped and keeps falling
                        // below zero.
                        if (remaining < 10 && PlayScreen.state == 5) {
                            SoundPlayer.playSound((byte) 4);
                        }
                        remaining--;
                        if (remaining < 1 && PlayScreen.state == 5) {
                            SoundPlayer.playSound((byte) 2);
                        }
                    }
                    if (seconds < 0) {
                        seconds += 60;
                        minutes--;
                    }
                }
            }
            try {
                sleep(tickInterval);
            } catch (InterruptedException e) {}
        }
    }

    public void startTimer() {
        this.running = true;
        start();
    }
}
