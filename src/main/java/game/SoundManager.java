/*
 * Plays the game's background music and sound effects through MIDP media players, stopping
 * whatever is playing before each new sound starts. The constructor loads and realizes one player
 * per resource into static arrays. This must happen before any static play or stop call, because
 * those calls index the arrays directly. Sound numbers 0 to 2 select music tracks, and numbers 3
 * and up select effects shifted down by three. Nothing plays while SaveStore.musicOn is false.
 */
package game;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

class SoundManager {

    /**
     * Indexed by the full sound number (0 to 11), not the effect index; a true entry lets the
     * effect skip the second check on what is currently playing.
     */
    private static final boolean[] exclusiveEffects = new boolean[]{true, true, true, true, true, true, true, true, true, false, true, true};
    /**
     * Indexed by sound number minus three; true lets that effect cut off the current effect, false
     * makes it wait until that effect player has stopped.
     */
    private static final boolean[] interruptibleEffects = new boolean[]{true, false, true, true, true, true, false, true, false};

    private static final String[] midiFileNames = new String[]{"ACB_PRINCIPAL", "ACB_DESCANSO", "ACB_ABOUT"};
    private static final String[] effectFileNames = new String[]{"canasta", "aro", "bocina", "gritos", "pito", "cuenta-atras", "bote", "gradas", "zapatillas_3"};

    /**
     * Indexes of the most recently started effect and music players, which the play methods use to
     * stop them before starting anything else.
     */
    private static byte currentEffect = 0;
    private static byte currentMidi = 0;
    private static boolean lastWasMidi = false;

    public static Player[] midiPlayers;
    private static Player[] effectPlayers;
    public static boolean musicPlaying = false;

    public SoundManager() {
        midiPlayers = new Player[midiFileNames.length];
        effectPlayers = new Player[effectFileNames.length];


        try {
            for (int i = 0; i < midiPlayers.length; i++) {
                // If one resource fails to load, the exception ends this loop, and later entries
                // in the array stay null.
                midiPlayers[i] = Manager.createPlayer(getClass().getResourceAsStream("/acb/snd/" + midiFileNames[i] + ".mid"), "audio/midi");
                midiPlayers[i].realize();
            }
            currentMidi = 0;
        } catch (MediaException e) {
            System.out.println("problemas creando midis");
            System.out.println("media error: " + e);
        } catch (Exception e) {
            System.out.println("exception error : " + e);
        }


        try {
            for (int i = 0; i < effectPlayers.length; i++) {
                effectPlayers[i] = Manager.createPlayer(getClass().getResourceAsStream("/acb/snd/" + effectFileNames[i] + ".amr"), "audio/amr");

                effectPlayers[i].realize();
            }
            currentEffect = 0;
        } catch (MediaException e) {
            System.out.println("problemas creando sonidos");
            System.out.println("media error: " + e);
        } catch (Exception e) {
            System.out.println("exception error : " + e);
        }
    }

    /**
     * playOnce == 0 loops the track forever (-1). Any other value plays it once.
     */
    public static final void playMusic(byte midi, int playOnce) {
        
        if (midi>2)// los valores mayores que 2 son efectos de sonido
            playEffect(midi);
        else {

            int loops = 1;

            if (playOnce == 0) {
                loops = -1;
            }

            if (SaveStore.musicOn)
            {
                try {
                    if (effectPlayers[currentEffect].getState() == Player.STARTED) {
                        effectPlayers[currentEffect].stop();
                    }

                    if (midiPlayers[currentMidi].getState() == Player.STARTED) {
                        midiPlayers[currentMidi].stop();
                    }
                    try {
                        // Any failure to rewind is ignored, so the track is still started.
                        midiPlayers[midi].setMediaTime(0);
                    } catch (Exception e) {
                    }
                    midiPlayers[midi].setLoopCount(loops);
                    midiPlayers[midi].start();
                    musicPlaying = true;
                    // Recording the index lets the next play or stop call find this player.
                    currentMidi = midi;
                    lastWasMidi = true;
                } catch (MediaException e) {
                } catch (Exception e) {
                    System.out.println("error de midi" + e);
                }
            }
        }
    }

    public static final void stopMusic() {
        try {
            if (midiPlayers[currentMidi].getState() == Player.STARTED) {
                midiPlayers[currentMidi].stop();
                // The flag is cleared only when music was actually running.
                musicPlaying = false;
            }
        } catch (MediaException e) {
        }

    }

    public static final void playEffect(byte effect) {
        // Shifts the sound number to an effect index; for example, 4 becomes 1, the "aro" clip.
        // Numbers above 11 overrun the arrays, and the exception is caught below.
        effect -= 3;
        if (SaveStore.musicOn) {
            try {

                // exclusiveEffects se indexa con el número de sonido original (sin restar 3)
                if ((interruptibleEffects[effect] ||
                        effectPlayers[currentEffect].getState() != Player.STARTED) &&
                        (exclusiveEffects[effect + 3] ||
                        effectPlayers[currentEffect].getState() != Player.STARTED ||
                        effectPlayers[currentMidi].getState() != Player.STARTED)) {

                    // Music is stopped so the effect plays alone; it is not resumed here.
                    if (midiPlayers[currentMidi].getState() == Player.STARTED) {
                        midiPlayers[currentMidi].stop();
                    }

                    if (effectPlayers[currentEffect].getState() == Player.STARTED) {
                        effectPlayers[currentEffect].stop();
                    }

                    effectPlayers[effect].start();
                    System.out.println("tirando efecto " + (effect + 3));
                    // Stored so that a later call can stop this effect or check whether it is
                    // still running.
                    currentEffect = effect;
                    lastWasMidi = false;
                }
            } catch (Exception e) {
                System.out.println("error de sonido" + e);
            }

        }
    }
}
