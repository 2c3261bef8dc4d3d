package game;

// callback interface for frame ticks
public interface FrameListener {
    /**
     * FrameThread passes its nonzero pendingState here on each tick.
     */
    void onFrame(int frame);
}
