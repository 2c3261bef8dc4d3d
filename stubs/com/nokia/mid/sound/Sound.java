/*
 * Stand-in for the Nokia Sound API's Sound, which no registry serves: a plain stand-in for the
 * phone's sound chip. It makes no sound; it keeps its state through init, play, stop and
 * getState.
 */
package com.nokia.mid.sound;

public class Sound {

    private static final int SOUND_PLAYING = 0;
    private static final int SOUND_STOPPED = 1;

    private int state;

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public void init(byte[] data, int type) {
        state = SOUND_STOPPED;
    }

    public void play(int loop) {
        state = SOUND_PLAYING;
    }

    public void stop() {
        state = SOUND_STOPPED;
    }

    public int getState() {
        return state;
    }
}
