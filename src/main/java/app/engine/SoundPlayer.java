/*
 * Holds six tone sequences as static byte arrays and Sound objects, which the constructor builds,
 * and plays them one at a time when SaveStore.musicOn is set. The constructor must run before
 * playSound or stopCurrent, since both read the static arrays it fills. currentIndex ties those
 * two methods together by recording the sound last started.
 */
package app.engine;

import game.SaveStore;

import com.nokia.mid.sound.Sound;

class SoundPlayer {
    private static byte[][] soundData = new byte[6][];
    private static Sound[] sounds = new Sound[6];
    private static int currentIndex = 0;
    // When false, the sound is only restarted if it is not already playing.
    private static final boolean[] loopable = {true, true, true, true, true, true, true, true, false};

    public SoundPlayer() {
        try {
            // Any failure while building the Sound objects is ignored, which leaves later slots
            // null; playSound then swallows the resulting exception.
            loadSounds();
        } catch (Exception e) {}
    }

    private static final void loadSounds() {
        soundData[0] = new byte[]{2, 74, 58, 64, 4, 0, 19, 34, -125, -107, 73, 90, -103, -87, -54, -88, -91, 64, 0};
        soundData[1] = new byte[]{2, 74, 58, 64, 4, 0, 23, 30, -125, -108, 73, 26, 32, -27, 18, 70, -120, 57, 64, 0};
        soundData[2] = new byte[]{2, 74, 58, 64, 4, 0, 77, 40, -126, -108, 43, 66, -108, 43, 66, -108, 43, 66, -108, 43, 66, -108, 43, 66, -108, 43, 66, -108, 43, 66, -108, 43, 66, -108, 43, 66, -108, 43, 66, -108, 43, 66, -108, 43, 66, -108, 43, 66, -108, 43, 66, -108, 43, 66, -108, 43, 66, -108, 43, 66, -108, 43, 66, -108, 43, 64, 0};
        soundData[3] = new byte[]{2, 74, 58, 64, 4, 0, 51, 32, -126, 116, 41, 66, 116, 41, 66, 116, 41, 66, 116, 41, 66, 116, 41, 66, 116, 41, 66, 116, 41, 66, 116, 41, 66, 116, 41, 66, 116, 41, 66, 116, 41, 66, 116, 0};
        soundData[4] = new byte[]{2, 74, 58, 64, 4, 0, 9, 28, -125, 84, 53, 64, 0};
        soundData[5] = new byte[]{2, 74, 58, 64, 4, 0, 9, 28, -126, 52, 35, 64, 0};
        for (int i = 0; i < 6; i++) {
            sounds[i] = new Sound(soundData[i], 1);
        }
    }

    public static final void playSound(byte index) {
        if (SaveStore.musicOn) {
            try {
                // Whatever sound was last started is stopped first, so a new sound cuts off the
                // previous one. The data is then reinitialised with the same type code 1 used at
                // construction and played once.
                if (loopable[index] || sounds[index].getState() != 0) {
                    sounds[currentIndex].stop();
                    sounds[index].init(soundData[index], 1);
                    sounds[index].play(1);
                    currentIndex = index;
                }
            } catch (Exception e) {}
        }
    }

    public static final void stopCurrent() {
        sounds[currentIndex].stop();
    }
}
