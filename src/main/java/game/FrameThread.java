/*
 * Background loop that yields while pendingState is 0 or paused is set, then calls the listener
 * with that state every delayMs milliseconds until the state is acknowledged.
 */
package game;

public class FrameThread extends Thread {

    private boolean stopRequested = false;
    public int delayMs = 20;
    public volatile int pendingState = 0;
    public boolean locked = false;
    public volatile boolean paused = false;
    private final FrameListener listener;

    public FrameThread(FrameListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the state only if it matches, so a newer state set meanwhile keeps running.
     */
    public void acknowledge(int state) {
        if (state == pendingState) {
            pendingState = 0;
        }
    }

    @Override
    public void run() {
        while (!stopRequested) {

            while (pendingState == 0 || paused) {
                Thread.yield();
            }

            listener.onFrame(pendingState);

            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException ex) {
            }

        }
    }
}
