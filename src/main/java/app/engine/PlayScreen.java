/*
 * Runs the match side of the game. A static state byte decides what handleKey does with each key
 * and what paint draws. The states are the formation editor (3), live play (5), the pause menu (0)
 * with its exit (7) and retry (8) confirmations, the post-match team cards (9), the per-player
 * stats (6) and the screen shown once the campaign round passes 5 (4). Play needs a Pitch, which
 * is built when the formation is confirmed. In play, paint eases a camera toward entry 10 of the
 * Pitch arrays, draws the scene and a HUD, and runs the round clock. Between rounds, reset returns
 * to the formation editor; after four rounds the stats and campaign progress go to SaveStore.
 */
package app.engine;

import game.FrameListener;
import game.FrameThread;
import game.SaveStore;

import com.nokia.mid.ui.DirectGraphics;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

/**
 * Several fields are static, so state, teamIds, teamSlots, slotLimit, the resource tables and
 * logoSprite are shared by every PlayScreen instance and keep their values when a new one is
 * built.
 */
public class PlayScreen
        implements FrameListener {

    /**
     * These are match totals. reset leaves them alone, so they add up over the rounds replayed
     * from state 9, and resetMatch zeroes them. Comparing them decides whether a finished match
     * counts as a win.
     */
    public int goals = 0;
    public int rivalGoals = 0;

    /**
     * chooseLogo fills teamIds[1] so that it differs from teamIds[0]. Each id picks the name
     * record at 38 plus the id, and both are copied into logoIds before logoSprite is rebuilt.
     */
    public static short[] teamIds = new short[2]; //id uno = equipo que se anima, 2 el rival
    /**
     * The first two entries are overwritten with teamIds when logoSprite is rebuilt. The third
     * keeps its initial value, and paintResults draws logo frame 2.
     */
    public static short[] logoIds = new short[] {
            0, 0, 18};

    /**
     * Eight formation rows. A nonzero entry marks a filled row, and that value is what moves when
     * the row is picked up in state 3. resetMatch restores this same layout: five filled rows,
     * then three empty ones.
     */
    public static byte[] teamSlots = new byte[] {
            1, 2, 3, 4, 5, 0, 0, 0};
    public static byte[] defaultSlots = new byte[] {
            1, 2, 3, 4, 5, 0, 0, 0};
    /**
     * Holds the value lifted out of a row by the state-3 OK key until it is dropped into an empty
     * row.
     */
    public static byte heldSlot;

    /**
     * Glyph sheet that every drawText call draws from. Its frameWidth sets the advance per glyph,
     * and frameHeight plus 2 sets the line step.
     */
    static final SpriteSheet alfSprite = new SpriteSheet("alf", 63, 0, 0, 10, 6,
            6, true, null);

    /**
     * Each byte is drawn as one alfSprite frame. The OK label sits at the lower right; the back
     * label is drawn at the lower left only while scrollRow is above 0.
     */
    public static final byte[] okLabel = new byte[] {
            52, 53, 54, 55};
    public static final byte[] backLabel = new byte[] {
            56, 57, 58, 59};
    /**
     * Static, so the constructor replaces this table for every reader of PlayScreen.resources. Its
     * records are glyph-index arrays passed straight to drawText.
     */
    public static ResourceTable resources;
    /**
     * paintFormation reads roster names from playerResources records 0 to 7 and three counts per
     * row from record 8 onward. teamResources is loaded from a file named after teamIds[1]. State
     * 8 sets both to null.
     */
    public static ResourceTable playerResources;
    public static ResourceTable teamResources;

    private byte[][] frames;
    /**
     * Last key seen in play other than the two soft keys; it is also handed to
     * animator.pendingState, and reset clears it.
     */
    public int lastKey = 0;

    /**
     * Each flag asks paint for a bottom card during play. selecting takes priority over
     * showingStats, which takes priority over showingResult, and paintCard clears all three after
     * 25 frames.
     */
    public boolean selecting = false;
    public boolean showingStats = false;
    public boolean showingResult = false;
    /**
     * selectedRow picks the player for the stats card. selectedCard is -1 for the results view in
     * state 9, then 0 for the own team card and 1 for the rival card.
     */
    public int selectedRow = 0;
    public int selectedCard = -1;
    /**
     * Two-glyph digit pairs read by the state-9 team cards and the state-6 player rows; loadRows
     * and paintPlayer fill them.
     */
    byte[] statDigitsA = new byte[] {
            0, 0};
    byte[] statDigitsB = new byte[] {
            0, 0};
    byte[] statDigitsC = new byte[] {
            0, 0};
    byte[] statDigitsD = new byte[] {
            0, 0};
    byte[] statDigitsE = new byte[] {
            0, 0};
    byte[] statDigitsF = new byte[] {
            0, 0};
    byte[] statDigitsI = new byte[] {
            0, 0};
    byte[] statDigitsJ = new byte[] {
            0, 0};
    byte[] statDigitsG = new byte[] {
            0, 0};
    byte[] statDigitsH = new byte[] {
            0, 0};
    private final ACBMIDlet midlet;
    /**
     * Rebuilt from the scores on every state-5 paint. The state-9 team cards show whatever was
     * last computed there.
     */
    byte[] scoreDigits = new byte[] {
            0, 0};
    byte[] rivalScoreDigits = new byte[] {
            0, 0};
    /**
     * Built with this object as its listener. The constructor starts it and then sets paused;
     * resuming play clears paused and sets delayMs to 30.
     */
    public FrameThread animator = new FrameThread(this);
    /**
     * Floor image for drawBackground; it stays null if loading throws IOException.
     */
    private Image pitchImage = null;
    /**
     * Scroll origin for the background behind the formation and results screens. animateBanner
     * moves it one pixel per paint.
     */
    public int bannerX = -32;
    private static final byte[] dotGlyph = new byte[] {
            62};
    /**
     * Values used here: 0 pause menu, 3 formation, 5 play, 6 player stats, 7 exit confirm, 8 retry
     * confirm, 9 post-match cards, 4 campaign-over screen. State 1 is set when control is handed
     * back to the menu.
     */
    public static byte state;
    public final SoundPlayer sound;

    /**
     * pitch is null between rounds and after leaving a match. The state-3 ENTER key creates and
     * sets it up. onFrame dereferences it, and so does paint in states 0, 5, 7 and 8.
     */
    private Pitch pitch;
    /**
     * Counters shown on the bottom card, indexed through Pitch.playerIdx for own players and
     * Pitch.benchIdx for the others; resetMatch zeroes all eight of each.
     */
    public int[] ownedCounts = new int[8];
    public int[] levelCounts = new int[8];
    /**
     * Five stat arrays with one entry per roster row. saveStats stores them under records 7 to 11,
     * and paintPlayer reads the entry at scrollRow.
     */
    public byte[] playerStat0 = new byte[8];
    public byte[] playerStat1 = new byte[8];
    public byte[] playerStat2 = new byte[8];
    public byte[] playerStat3 = new byte[8];
    public byte[] playerStat4 = new byte[8];
    private boolean paused = false;
    /**
     * Set once the clock reaches 0:00 in play, which starts the short wait before state 9; reset
     * clears it.
     */
    public boolean finished = false;
    /**
     * Team totals, read only by loadRows and zeroed by clearStats.
     */
    public byte teamStat0 = 0;
    public byte teamStat1 = 0;
    public byte teamStat2 = 0;
    public byte teamStat3 = 0;
    public byte teamStat4 = 0;
    public byte teamStat5 = 0;
    public byte teamStat6 = 0;
    public byte teamStat7 = 0;
    public byte teamStat8 = 0;
    public byte teamStat9 = 0;
    /**
     * Campaign stage. A non-premium win raises it by one, and going past 5 leads to state 4.
     * chooseLogo uses it to pick the rival block, and it is the first byte of the saved progress
     * record.
     */
    public int campaignRound = 0;
    private SpriteSheet pitchBack;
    private SpriteSheet ringSprite;
    private SpriteSheet tableSprite;
    /**
     * Frame is chosen by pitch.ballOwner; nothing is drawn when ballOwner is 4.
     */
    private final SpriteSheet iconSprite = new SpriteSheet("iconos", 3, 0, 0, 4,
            22, 22, true, null);
    /**
     * True while a row's value is held. It blocks a second pick-up until the held value is
     * dropped.
     */
    private boolean slotBusy = false;
    private boolean bobUp = true;
    /**
     * Built from logoIds after a campaign win. Frames 0 and 1 go with the two teams, and frame 2
     * heads paintResults.
     */
    public static SpriteSheet logoSprite = null;
    /**
     * Number of filled formation rows while editing. ENTER starts play only at 5, and picking a
     * row up drops it to 4. It is also subtracted from indices 5 and up to reach Pitch.benchIdx:
     * index 6 with slotLimit 5 reads benchIdx[1].
     */
    public static byte slotLimit = 5;
    /**
     * Highlighted formation row, wrapping within 0 to 7. It also selects rating record 8 +
     * cursorSlot.
     */
    public int cursorSlot = 0;
    /**
     * Minutes the timer is reset to at the start of each round; also stored in the progress
     * record.
     */
    public int matchMinutes = 0;
    public int animFrame = 0;
    /**
     * Pause-menu entry, wrapping within 0 to menuCount - 1 and indexing frames.
     */
    private int menuCursor = 0;
    private int menuCount = 4;
    /**
     * Player row shown in state 6, from 0 to 7.
     */
    private int scrollRow = 0;
    /**
     * When true, a win neither stores stats nor advances campaignRound.
     */
    public static boolean premium = false;
    public boolean onGoal = false;
    public boolean kickReady = false;
    public boolean keeperDive = false;
    public Random random = new Random();
    public int pendingA = 0;
    public int turnOffset = 0;
    /**
     * Counts paints while pitch.animating is set; once it passes 25, paint ends the animation.
     */
    public int introTicks = 0;
    /**
     * Counts paints after the clock runs out; reset clears it.
     */
    public int pauseTicks = 0;
    /**
     * Raised on each entry to state 9, so the fourth round leaves it at 4 and leaving the cards
     * then goes to state 6. Its parity picks the label in paintResults.
     */
    public int roundCount = 0;

    /**
     * Unlike handleKey, this tests game actions before the raw soft-key codes, turns -6, -7 and -5
     * into 4, 6 and 5, and passes the result to animator.acknowledge instead of the state switch.
     */
    protected final void dispatchKey(int keyCode) {
        // traduce acciones de juego a teclas numericas
        if (Canvas.LEFT == midlet.gameCanvas.gameActionOf(keyCode)) {
            keyCode = Canvas.KEY_NUM4;
        } else if (Canvas.RIGHT == midlet.gameCanvas.gameActionOf(keyCode)) {
            keyCode = Canvas.KEY_NUM6;
        } else if (Canvas.DOWN == midlet.gameCanvas.gameActionOf(keyCode)) {
            keyCode = Canvas.KEY_NUM8;
        } else if (Canvas.UP == midlet.gameCanvas.gameActionOf(keyCode)) {
            keyCode = Canvas.KEY_NUM2;
        } else if (Canvas.FIRE == midlet.gameCanvas.gameActionOf(keyCode)) {
            keyCode = Canvas.KEY_NUM5;
        } else if (keyCode == -6) {
            keyCode = Canvas.KEY_NUM4;
        } else if (keyCode == -7) {
            keyCode = Canvas.KEY_NUM6;
        } else if (keyCode == -5) {
            keyCode = Canvas.KEY_NUM5;
        }
        // The shot flags are cleared so the previous key's direction is dropped before the new key
        // is acknowledged.
        shotLeft = false;
        shotRight = false;
        shotHigh = false;
        shotCenter = false;
        shotLocked = false;
        animator.acknowledge(keyCode);
    }

    /**
     * frames holds the four pause-menu labels in cursor order; entry 1 depends on
     * SaveStore.musicOn. midlet is assigned first because reset() reaches midlet.gameCanvas.
     */
    public PlayScreen(final ACBMIDlet midlet,
            final ResourceTable resourceTable,
            final SoundPlayer soundPlayer) {
        this.midlet = midlet;
        resources = resourceTable;
        sound = soundPlayer;
        frames = new byte[4][];
        frames[0] = resourceTable.getBytes((short) 0);
        frames[1] = resourceTable.getBytes( (SaveStore.musicOn) ? (short) 4 :
                                           (short) 9);
        frames[2] = resourceTable.getBytes((short) 72);
        frames[3] = resourceTable.getBytes((short) 7);

        // Single-frame background sheet; drawBackground draws it twice, the second copy mirrored.
        pitchBack = new SpriteSheet("cancha", 1, 0, 0, 1, 144, 128, false, null);
        ringSprite = new SpriteSheet("aro", 3, 0, 0, 3, 10, 14, true, null);
        tableSprite = new SpriteSheet("tablero", 1, 0, 0, 1, 8, 33, true, null);
        try {
            pitchImage = Image.createImage("/acb/png/media_suelo.png");
        } catch (final IOException ex) {
            pitchImage = null;
        }
        // The thread is started and then marked paused. Continue in the pause menu and ENTER on
        // the formation screen clear the flag again, with the same 30 ms delay.
        animator.delayMs = 30;
        animator.start();
        animator.paused = true;
        // Leaves the screen in the formation editor with the camera and clock at their start
        // values.
        reset();
    }

    /////////////////////////////// MOTION ///////////////////////////////
    public int cameraBase = 0;
    public boolean aiEnabled = false;
    private int lineOffset = 0;
    private int lineShift = 0;

    /**
     * Sets up one round: camera fields, clock, shot flags, card and selection flags go back to
     * their start values. goals, rivalGoals, roundCount, campaignRound and teamSlots are not
     * touched.
     */
    public final void reset() {
        camX = 100;
        camTarget = 0;
        camY = 69;
        camShift = 0;
        camStart = 0;
        camHeight = 69;
        midlet.gameCanvas.timer.reset(matchMinutes, 0);
        pauseTicks = 0;
        finished = false;
        turnOffset = cameraBase;
        shotLeft = false;
        shotCenter = false;
        shotRight = false;
        shotHigh = false;
        shotLocked = false;
        lastKey = 0;
        slotBusy = false;
        bobUp = true;
        selecting = false;
        showingStats = false;
        showingResult = false;
        selectedRow = 0;
        selectedCard = -1;
        state = 3;
    }

    private boolean cardLocked = false;
    public boolean shotLeft, shotCenter, shotRight, shotHigh, shotLocked;
    final int pitchLength = 286;
    /*-------------------------camara--------------------------------------*/
    public int camX = 100;
    /**
     * camX is in screen pixels, while Pitch positions are in eighths of a pixel. The camera
     * compares against posX[10] >> 3 and writes back camX << 3.
     */
    public int camTarget = 0;
    /**
     * updateCamera eases camY toward zoomTarget and subtracts it from the ball's pixel x to get
     * camTarget. The camera therefore settles with the ball about camY pixels from the left edge:
     * 25 puts it near the left, 103 near the right.
     */
    public int camY = 69;
    public int camShift = 0;
    public int camStart = 0;
    public int camHeight = 69;
    public int zoomTarget = 64;

    /**
     * Moves camX by half of i when the result stays strictly between -33 and 190. Past the right
     * limit it jumps to 10 px short of 190; past the left, to 5 px inside -33. A result exactly on
     * a limit moves nothing. Example: camX 100 with i 40 gives 120; camX 170 with i 40 gives 170 +
     * (190 - 170 - 10) = 180. accumulator is not read.
     */
    private final void moveCamera(int i, int accumulator) {
        final int maxRight = 190;
        final int maxLeft = -33;
        int offset = 0;
        if (camX + i < maxRight && camX + i > maxLeft) {
            camX += i >> 1;
            pitch.pitchOffset += i >> 1;
        } else if (camX + i > maxRight) {
            offset = (maxRight - camX - 10);
        } else if (camX + i < maxLeft) {
            offset = (maxLeft - camX + 5);
        }
        // offset stays 0 on the in-range path. pitch.pitchOffset always moves by the same amounts
        // as camX.
        camX += offset;
        pitch.pitchOffset += offset;
        // viewX is the ball's screen x in eighths: posX[10] 1200 with camX 120 gives 1200 - 960 =
        // 240, drawn at 240 >> 3 = 30 px.
        pitch.viewX = Pitch.posX[10] - (camX << 3);
    }

    /**
     * Picks a zoom target from states[10]. A value of 17 gives 20 or 108 depending on Pitch.phase.
     * A holder index below 10 gives 103 if pitch.locked marks that player, otherwise 25. Anything
     * else gives 64. With zoomEnabled false, moveCamera gets 0. ballFree is not read.
     */
    public final void updateCamera(boolean zoomEnabled,
            final boolean ballFree) { //movimiento de la camara
        int turnImpulse = 0;
        if (zoomEnabled) {
            if (Pitch.states[10] == 17) {
                if (Pitch.phase < 5) {
                    zoomTarget = 20;
                } else {
                    zoomTarget = 108;
                }
            } else {
                if (Pitch.states[10] < 10) {
                    if (pitch.locked[Pitch.states[10]]) {
                        zoomTarget = 103;
                    } else {
                        zoomTarget = 25;
                    }
                } else {
                    zoomTarget = 64;
                }
            }
            if (camY < zoomTarget - 1) {
                // (camY*2 + 4) >> 1 equals camY + 2 and (camY*2 - 3) >> 1 equals camY - 2, and
                // easing stops within 1 of the target. From 69 toward 103 it goes 71, 73 and so
                // on, reaching 103 after 17 paints.
                camY = ( (camY << 1) + 4) >> 1;
            } else if (camY > zoomTarget + 1) {
                camY = ( (camY << 1) - 3) >> 1;
            }
            // turnImpulse is the remaining distance to the aim point; moveCamera applies half of
            // it per paint.
            camTarget = (Pitch.posX[10] >> 3) - camY;
            turnImpulse = camTarget - camX;
        }
        moveCamera(turnImpulse, 0);

    }

    /**
     * Draws 0, 1 or 2 as ((n >>> 1) % 300) / 100 and makes the rival id round * 3 plus that,
     * retrying while it equals the own id. Round 2 yields 6, 7 or 8; if teamIds[0] is 7, only 6 or
     * 8 remain.
     */
    public final void chooseLogo(final int round) {
        do {
            final int calc = ( ( (random.nextInt() >>> 1) % 300) / 100);
            teamIds[1] = (short) (round * 3 + calc);
        }
        while (teamIds[0] == teamIds[1]);
    }

    /**
     * Clears the score, card flags, counters and formation rows, then hands control to a new
     * MenuScreen with its save data loaded. Any menuScreen.screen assignment has to come after
     * this call, because the call replaces menuScreen.
     */
    public final void resetMatch() {
        goals = 0;
        rivalGoals = 0;
        showingResult = false;
        showingStats = false;
        selecting = false;
        for (byte idx = 0; idx < 8; idx++) {
            ownedCounts[idx] = 0;
            levelCounts[idx] = 0;
            if (idx < 5) {
                teamSlots[idx] = (byte) (idx + 1);
            } else {
                teamSlots[idx] = 0;
            }
        }
        midlet.menuScreen = new MenuScreen(midlet, true);
        midlet.gameCanvas.state = MainCanvas.MENU;
        midlet.menuScreen.loadSaveData();
    }

    /**
     * The first mapping leaves -6 and -7 raw, so in play either soft key opens the pause menu. In
     * other states they become 4 and 6, and raw -5 becomes 5, before the per-state switch.
     */
    public final void handleKey(int keyCode) {
        // traduce acciones de juego a teclas numericas
        if (keyCode != -6 && keyCode != -7) {
            if (Canvas.LEFT == midlet.gameCanvas.gameActionOf(keyCode)) {
                keyCode = Canvas.KEY_NUM4;
            } else if (Canvas.RIGHT == midlet.gameCanvas.gameActionOf(keyCode)) {
                keyCode = Canvas.KEY_NUM6;
            } else if (Canvas.DOWN == midlet.gameCanvas.gameActionOf(keyCode)) {
                keyCode = Canvas.KEY_NUM8;
            } else if (Canvas.UP == midlet.gameCanvas.gameActionOf(keyCode)) {
                keyCode = Canvas.KEY_NUM2;
            } else if (Canvas.FIRE == midlet.gameCanvas.gameActionOf(keyCode)) {
                keyCode = Canvas.KEY_NUM5;
            }
        }
        if (state == 5) {
            if (keyCode != -6 && keyCode != -7) {
                // During play every other key, raw -5 included, is only recorded in lastKey and
                // animator.pendingState.
                lastKey = keyCode;
                animator.pendingState = lastKey;
            } else {
                // Either soft key pauses play and opens the pause menu at its first entry.
                leaveMatch();
            }
        } else {
            if (keyCode == -6) {
                keyCode = Canvas.KEY_NUM4;
            } else if (keyCode == -7) {
                keyCode = Canvas.KEY_NUM6;
            } else if (keyCode == -5) {
                keyCode = Canvas.KEY_NUM5;
            }
            if (state == 0) {
                switch (keyCode) {
                case Canvas.KEY_NUM4: {
                    // Left from entry 0 wraps to menuCount - 1; right from the last entry wraps to
                    // 0.
                    if (menuCursor > 0) {
                        menuCursor--;
                    } else {
                        menuCursor = menuCount - 1;
                    }
                    return;
                }
                case Canvas.KEY_NUM5: { //OK
                    switch (menuCursor) {
                    case 0: //continuar
                        // Resumes play: the clock ticks again and the animator is unpaused at the
                        // 30 ms delay.
                        state = 5;
                        midlet.gameCanvas.timer.ticking = true;
                        animator.paused = false;
                        animator.delayMs = 30;
                        break;
                    case 1: //sonido
                        // paintState reloads this entry's label on every pass, so the new setting
                        // shows on the next paint.
                        SaveStore.setFlag(3, !SaveStore.musicOn);
                        break;
                    // Entries 2 and 3 open the retry and exit confirmations; states 8 and 7 then
                    // act on back or ok.
                    case 2:
                        state = 8;
                        break;
                    case 3:
                        state = 7;
                        break;
                    default:
                        break;
                    }
                    return;
                }
                case Canvas.KEY_NUM6: {
                    if (menuCursor < menuCount - 1) {
                        menuCursor++;
                    } else {
                        menuCursor = 0;
                    }
                    return;
                }
                default: {
                }
                }
            } else if (state == 3) {
                switch (keyCode) {
                case Canvas.KEY_NUM2: {
                    // Up and down wrap over the eight formation rows.
                    if (--cursorSlot < 0) {
                        cursorSlot = 7;
                    }
                    return;
                }
                case Canvas.KEY_NUM6: { //ENTER
                    // Nothing happens while a row's value is held, because slotLimit is then below
                    // 5.
                    if (slotLimit == 5) {
                        midlet.gameCanvas.timer.paused = false;
                        midlet.gameCanvas.timer.ticking = true;
                        midlet.gameCanvas.timer.tickInterval = 100;
                        midlet.gameCanvas.timer.reset(matchMinutes, 0);
                        // menuScreen is dropped and a collection requested before the new Pitch is
                        // allocated, so the menu can be reclaimed first.
                        midlet.menuScreen = null;
                        System.gc();
                        // setup runs before state becomes 5, since paint dereferences pitch in
                        // that state.
                        pitch = new Pitch(midlet);
                        pitch.setup();
                        paused = false;
                        animator.delayMs = 30;
                        animator.paused = false;
                        SoundPlayer.stopCurrent();
                        state = 5;
                    }
                    return;
                }
                case Canvas.KEY_NUM8: {
                    if (++cursorSlot > 7) {
                        cursorSlot = 0;
                    }
                    return;
                }
                case Canvas.KEY_NUM5: { //OK
                    // Picking up empties the slot and drops slotLimit to 4. The next OK on an empty
                    // slot puts heldSlot into it and restores 5.
                    if (teamSlots[cursorSlot] > 0 && !slotBusy) {
                        heldSlot = teamSlots[cursorSlot];
                        teamSlots[cursorSlot] = 0;
                        slotLimit--;
                        slotBusy = true; //sacas un pedazo
                    } else if (slotLimit < 5 && teamSlots[cursorSlot] == 0) {
                        teamSlots[cursorSlot] = heldSlot;
                        heldSlot = 0;
                        slotLimit++;
                        slotBusy = false;
                    }
                    return;
                }
                default: {
                }
                }
            } else if (state == 4) {
                switch (keyCode) {
                case Canvas.KEY_NUM6: { //ENTER
                    roundCount = 0;
                    pitch = null;
                    System.gc();
                    // Flag 1 is the one set to true when state 6 saves progress; here it is
                    // cleared before the records are reset. A RecordStoreException is only
                    // printed, and the return to the menu still happens.
                    SaveStore.setFlag(1, false);
                    try {
                        SaveStore.resetRecords();
                    } catch (final RecordStoreException ex2) {
                        ex2.printStackTrace();
                    }
                    resetMatch();
                    // resetMatch has just replaced menuScreen, so the screen is chosen on the new
                    // instance.
                    state = 1;
                    midlet.menuScreen.screen = MenuScreen.SCREEN_MENU;
                    return;
                }
                default: {
                }
                }
            } else if (state == 9) {
                switch (keyCode) {
                case Canvas.KEY_NUM6: { //ENTER
                    // The first two ENTER presses step selectedCard from -1 to 0 and then 1; the
                    // third leaves the cards.
                    if (selectedCard > 0) {
                        selectedCard = -1;
                        // roundCount rose on entry to state 9, so a value above 3 means the fourth
                        // round has ended. Earlier rounds go back through reset to the formation
                        // screen with the score kept.
                        if (roundCount > 3) {
                            roundCount = 0;
                            pitch = null;
                            System.gc();
                            if (!premium) {
                                if (goals > rivalGoals) {
                                    // Stats are saved and read back only for a win without
                                    // premium. loadStats replaces the arrays with what
                                    // SaveStore.readRecord returns, and paintPlayer and
                                    // clearStats index those arrays up to 7.
                                    saveStats();
                                    loadStats();
                                }
                            }
                            // When the win branch is skipped, loadStats does not run and the
                            // arrays still hold this match's values.
                            state = 6;
                        } else {
                            pitch = null;
                            System.gc();
                            reset();
                        }
                    } else {
                        selectedCard++;
                    }
                    return;
                }
                default: {
                }
                }
            } else if (state == 6) {
                switch (keyCode) {
                case Canvas.KEY_NUM4: {
                    // Post-decrement: at row 0 the value drops to -1 and is put back to 0, so the
                    // list stops at the first row.
                    if (scrollRow-- < 1) {
                        scrollRow = 0;
                    }
                    return;
                }
                case Canvas.KEY_NUM6: { //ENTER
                    // Post-increment: ENTER on rows 0 to 6 just advances. On row 7 it makes 8,
                    // leaves the list and puts scrollRow back to 0.
                    if (scrollRow++ > 6) {
                        scrollRow = 0;
                        roundCount = 0;
                        pitch = null;
                        System.gc();
                        // Only a non-premium win advances the campaign. A loss, a draw or premium
                        // play returns to the menu.
                        if (!premium && goals > rivalGoals) {
                            campaignRound++;
                            if (campaignRound > 5) {
                                // Past round 5 the next screen is state 4, whose ENTER clears the
                                // saved progress.
                                state = 4;
                            } else {
                                // Record layout is round, own team id, minutes, each narrowed to a
                                // byte.
                                final byte[] buf = new byte[] {
                                        (byte) campaignRound,
                                        (byte) teamIds[0],
                                        (byte) matchMinutes};
                                try {
                                    // If saveProgress throws, flag 1 is not set and the exception
                                    // is printed; the next match is set up regardless.
                                    SaveStore.saveProgress(buf);
                                    SaveStore.setFlag(1, true);
                                } catch (final RecordStoreException ex) {
                                    ex.printStackTrace();
                                }
                                // The new rival is drawn from the block for the updated round, and
                                // its data file is named from teamIds[1].
                                chooseLogo(campaignRound);
                                teamResources = new ResourceTable(
                                        "/acb/dat/eq_" + teamIds[1] +
                                        ".dat",
                                        false);
                                // The two team ids go into logoIds before the sheet is rebuilt
                                // from it.
                                for (byte aux = 0; aux < 2; aux++) {
                                    logoIds[aux] = teamIds[aux];
                                }
                                logoSprite = new SpriteSheet("logos", 3, 0,
                                        0, 19, 32, 32, true, logoIds);
                                // resetMatch runs after the new tables are in place and before the
                                // menu screen is chosen, because it replaces menuScreen. reset
                                // then reopens the formation editor at row 0.
                                resetMatch();
                                midlet.menuScreen.screen = MenuScreen.SCREEN_MATCH;
                                cursorSlot = 0;
                                reset();
                            }
                        } else {
                            resetMatch();
                            midlet.menuScreen.screen = MenuScreen.SCREEN_MENU;
                        }
                        // Runs on every exit from the list, win or not, so the next match starts
                        // with zeroed per-player and team stats.
                        clearStats();
                    }
                    return;
                }
                default: {
                }
                }
            } else if (state == 7) { //salir
                switch (keyCode) {
                case Canvas.KEY_NUM4: { //back
                    state = 0;
                    // Back returns to the pause menu with the clock still stopped.
                    midlet.gameCanvas.timer.ticking = false;
                    return;
                }
                case Canvas.KEY_NUM6: { //ok
                    midlet.exit();
                    campaignRound = 0;
                    return;
                }
                default: {
                }
                }
            } else if (state == 8) { //reintentar
                switch (keyCode) {
                case Canvas.KEY_NUM4: { //back
                    state = 0;
                    midlet.gameCanvas.timer.ticking = false;
                    return;
                }
                case Canvas.KEY_NUM6: { //ok
                    // Retry drops the pitch, logo sheet and both data tables, zeroes the campaign
                    // and round counters and returns to the menu. playerResources must be loaded
                    // again before the formation screen paints.
                    pitch = null;
                    System.gc();
                    logoSprite = null;
                    playerResources = null;
                    teamResources = null;
                    campaignRound = 0;
                    roundCount = 0;
                    state = 1;
                    resetMatch();
                    midlet.menuScreen.screen = MenuScreen.SCREEN_MENU;
                    System.gc();
                    return;
                }
                default: {
                }
                }
            }
        }
    }

    /**
     * Stores each per-player array under ids 7 to 11. loadStats reads the same ids in the same
     * order, so the two lists must stay aligned.
     */
    private final void saveStats() {
        SaveStore.addToRecord(7, playerStat0);
        SaveStore.addToRecord(8, playerStat1);
        SaveStore.addToRecord(9, playerStat2);
        SaveStore.addToRecord(10, playerStat3);
        SaveStore.addToRecord(11, playerStat4);
    }

    private final void loadStats() {
        playerStat0 = SaveStore.readRecord(7);
        playerStat1 = SaveStore.readRecord(8);
        playerStat2 = SaveStore.readRecord(9);
        playerStat3 = SaveStore.readRecord(10);
        playerStat4 = SaveStore.readRecord(11);
    }

    /**
     * Zeroes entries 0 to 7 of the five per-player arrays in place, plus all ten team totals.
     */
    private final void clearStats() {
        for (byte idx = 0; idx < 8; idx++) {
            playerStat0[idx] = 0;
            playerStat1[idx] = 0;
            playerStat2[idx] = 0;
            playerStat3[idx] = 0;
            playerStat4[idx] = 0;
        }
        teamStat0 = 0;
        teamStat1 = 0;
        teamStat2 = 0;
        teamStat3 = 0;
        teamStat4 = 0;
        teamStat5 = 0;
        teamStat6 = 0;
        teamStat7 = 0;
        teamStat8 = 0;
        teamStat9 = 0;
    }

    /**
     * Returns with no change while pitch.ended is set or no player is selected. Each direction key
     * sets one combination: 1 left and center, 2 center, 3 right and center, 4 left, 6 right, 7
     * high and left, 8 high, 9 high and right. Other keys leave the flags as they were.
     */
    public final void onFrame(final int keyCode) {
        /*
                         (tecla)
                       49, 50, 51
                       52, 53, 54
                       55, 56, 57
         */
        if (pitch.ended) {
            return;
        }
        if (pitch.selectedPlayer == -1) {
            return;
        }
        switch (keyCode) {
        case Canvas.KEY_NUM1: {
            shotLeft = true;
            shotRight = false;
            shotHigh = false;
            shotCenter = true;
            shotLocked = false;
            break;
        }
        case Canvas.KEY_NUM2: {
            shotCenter = true;
            shotRight = false;
            shotLeft = false;
            shotHigh = false;
            shotLocked = false;
            break;
        }
        case Canvas.KEY_NUM3: {
            shotRight = true;
            shotLeft = false;
            shotHigh = false;
            shotCenter = true;
            shotLocked = false;
            break;
        }
        case Canvas.KEY_NUM4: {
            shotLeft = true;
            shotRight = false;
            shotLocked = false;
            shotHigh = false;
            shotCenter = false;
            break;
        }
        case Canvas.KEY_NUM5: {
            // holdTime is zeroed only on the first 5 after another key; further presses of 5 leave
            // it as it is.
            if (!shotLocked) {
                pitch.holdTime = 0;
            }
            shotHigh = false;
            shotCenter = false;
            shotRight = false;
            shotLeft = false;
            shotLocked = true;
            // Applies only when the selected player is the one recorded in states[10].
            if (pitch.selectedPlayer == Pitch.states[10]) {
                Pitch.states[pitch.selectedPlayer] = 11;
            }
            return;
        }
        case Canvas.KEY_NUM6: {
            shotRight = true;
            shotLeft = false;
            shotHigh = false;
            shotCenter = false;
            shotLocked = false;
            break;
        }
        case Canvas.KEY_NUM7: {
            shotHigh = true;
            shotCenter = false;
            shotLeft = true;
            shotRight = false;
            shotLocked = false;
            break;
        }
        case Canvas.KEY_NUM8: {
            shotHigh = true;
            shotRight = false;
            shotLeft = false;
            shotCenter = false;
            shotLocked = false;
            break;
        }
        case Canvas.KEY_NUM9: {
            shotHigh = true;
            shotCenter = false;
            shotRight = true;
            shotLeft = false;
            shotLocked = false;
            break;
        }
        default: {
            break;
        }
        }
    }

    /**
     * Acts only in play: it reopens the pause menu at entry 0 and stops the animator and the
     * clock.
     */
    private final void leaveMatch() {
        if (state == 5) {
            menuCursor = 0;
            state = 0;
            animator.paused = true;
            midlet.gameCanvas.timer.ticking = false;
        }
    }

    ///////////////////////////////  VIEW ///////////////////////////////
    private int lastRand = 0;
    private boolean dirty = false;
    /**
     * Flips on every state-5 paint, giving a two-frame alternation.
     */
    public static boolean blinkOn = false;
    private boolean tacticsOpen = false;

    /**
     * States 0, 7 and 8 fall through to the scene drawing, so their dialogs sit over the last play
     * view. State 3 and the unlisted states draw only their own screens and return early. In state
     * 5 each paint also runs round logic: the intro animation, the clock running out and the move
     * to state 9.
     */
    public final void paint(final Graphics g) {
        // Ring frame for both backboards; it stays 0 unless the intro animation picks another.
        int randomOffset = 0;
        switch (state) {
        case 0:
        case 7:
        case 8: {
            break;
        }
        case 3: { //formacion
            paintFormation(g);
            drawText(g, resources.getBytes((short) 28), 37, 6, false, 91);
            drawText(g, resources.getBytes( (short) (38 + teamIds[0])),
                     37, 15, false, 86);
            drawText(g, okLabel, 113, 118, true, 0);
            paintState(g);
            System.gc();
            return;
        }
        case 5: { //juego
            blinkOn = !blinkOn;
            if (pitch.animating) {
                if (introTicks < 20) {
                    // (n >>> 1) % 23 >> 3 yields 0, 1 or 2 and is redrawn until it differs from
                    // the last pick, so the ring frame changes on each of the first 20 intro
                    // paints.
                    do {
                        randomOffset = (pitch.random.nextInt() >>> 1) % 23 >>
                                3;
                    }
                    while (randomOffset == lastRand);
                }
                lastRand = randomOffset;
                if (Pitch.vel[10] > -35) {
                    pitch.timers[10] = 0;
                } else {
                    pitch.timers[10] = 3;
                }
                // After 25 intro paints, the ball goes to one of two fixed x positions chosen by
                // ballSide and is launched if not already free. A pending event count becomes
                // resultReady, and the animation and clock stop.
                if (introTicks > 25) {
                    if (Pitch.ballSide < 5) {
                        Pitch.posX[10] = 2448;
                    } else {
                        Pitch.posX[10] = -216;
                    }
                    if (!Pitch.ballFree) {
                        pitch.launch(Pitch.ballSide, 15);
                    }
                    if (Pitch.eventCount > 0) {
                        Pitch.resultReady = true;
                        Pitch.eventCount = 0;
                    }
                    pitch.animating = false;
                    midlet.gameCanvas.timer.ticking = false;
                }
                introTicks++;
            }
            // finished makes this block run once, so the sound plays and the clock stops a single
            // time.
            if (midlet.gameCanvas.timer.seconds < 1) {
                if (midlet.gameCanvas.timer.minutes < 1 && !finished) {
                    finished = true;
                    if (state == 5) {
                        SoundPlayer.playSound((byte) 2);
                    }
                    midlet.gameCanvas.timer.ticking = false;
                }
            }
            // Once time is up and states[10] is not 13, six paints are counted in pauseTicks. On
            // the seventh, unless selecting is set, the team totals become digits, roundCount
            // rises and state 9 takes over; this paint still draws the scene.
            if (finished && Pitch.states[10] != 13) {
                if (pauseTicks > 5 && !selecting) {
                    state = 9;
                    loadRows();
                    roundCount++;
                    break;
                }
                pauseTicks++;
            }
            break;
        }
        default: {
            paintState(g);
            System.gc();
            return;
        }
        }
        updateCamera(true, false);
        drawBackground(g, camX, 0);
        try {
            // A RuntimeException from drawPitch is caught, so the backboards and HUD are still
            // drawn this frame.
            pitch.drawPitch(g);
        } catch (final RuntimeException e) {
        }
        // Backboard x positions are -13 - camX and 287 - camX. At camX 100 both are off screen
        // (-113 and 187). The left one shows while camX is below 7, and the right one from camX
        // 148 up; camX 170 puts it at 117.
        int tableX = 22 - camX - 35;
        int tableRightX = 322 - camX - 35; //ubica el otro tablero
        /*-------------------- tableros */
        if (tableX > -20 && tableX < 128 ) {
            tableSprite.drawFrame(g, 0, tableX, 11, 0);
            ringSprite.drawFrame(g, randomOffset, tableX + 5, 28, 0);
        }
        if (tableRightX > 0 && tableRightX < 140) {
            tableSprite.drawFrame(g, 0, tableRightX, 11, -1);
            ringSprite.drawFrame(g, randomOffset,
                    tableRightX - 7, 28, -1);
        }
        // When vel[10] is below -40 and no player holds the ball (states[10] above 9), pitch.ball
        // is drawn again with vel[10] as a vertical shift. Any part beyond -55 counts only a
        // quarter: vel -75 gives -55 + (-20 >> 2) = -60.
        if (Pitch.vel[10] < -40) {
            if (Pitch.states[10] > 9) {
                final int pvHeight = 55;
                int shift = Pitch.vel[10];
                if (shift < -pvHeight) {
                    shift = -pvHeight + ( (shift + pvHeight) >> 2);
                }
                pitch.ball.drawFrame(g, 0, (pitch.viewX >> 3) - 3,
                        30 + (Pitch.heights[10] >> 3) + 1 + shift,
                        0);
            }
        }
        paintState(g);
        System.gc();
    }

    private final void loadRows() {
        statDigitsA = toDigits(teamStat5);
        statDigitsB = toDigits(teamStat0);
        statDigitsC = toDigits(teamStat6);
        statDigitsD = toDigits(teamStat1);
        statDigitsE = toDigits(teamStat7);
        statDigitsF = toDigits(teamStat2);
        statDigitsG = toDigits(teamStat8);
        statDigitsH = toDigits(teamStat3);
        statDigitsI = toDigits(teamStat9);
        statDigitsJ = toDigits(teamStat4);
    }

    /**
     * Draws the overlay for the current state; a state without a case, such as 3, adds nothing.
     */
    private void paintState(final Graphics g) {
        switch (state) {
        case 0: {
            // The selected entry is framed by two glyphs with a break code on each side, so a
            // 6-glyph label becomes a 10-byte array. At the full 128 width a short array stays on
            // one line, and each break leaves one blank column.
            final int openGlyph = 56;
            final int closeGlyph = 55;
            final int breakCode = 100;
            // This is reloaded every frame so the sound entry follows SaveStore.musicOn after a
            // toggle.
            frames[1] = resources.getBytes( (SaveStore.musicOn) ? (short) 4 :
                                           (short) 9);
            final int len = frames[menuCursor].length;
            final byte[] temp = new byte[len + 4];
            temp[0] = (byte) openGlyph;
            temp[1] = (byte) breakCode;
            for (byte pos = 0; pos < len; pos++) {
                temp[pos + 2] = frames[menuCursor][pos];
            }
            temp[len + 2] = (byte) breakCode;
            temp[len + 3] = (byte) closeGlyph;
            drawText(g, temp, 64, 94, true, 0);
            // The dialog text wraps at 100 px.
            final int dialogIDX = 12;
            drawText(g, resources.getBytes( (short) dialogIDX),
                     64, 64, true, 100);
            break;
        }
        case 4: {
            // campaignRound is zeroed on every paint of this screen.
            campaignRound = 0;
            g.fillRect(0, 0, 128, 128);
            g.setColor(0x84C4DC);
            g.drawRoundRect(2, 2, 124, 30, 5, 10);
            logoSprite.drawFrame(g, 0, 1, 1, 0);
            drawText(g, resources.getBytes((short) (38 + teamIds[0])), 37, 6, false,
                     86);
            drawText(g, resources.records[83], 15, 64, false, 0);
            drawText(g, resources.records[84], 15, 74, false, 0);
            drawText(g, resources.records[85], 15, 84, false, 0);
            drawText(g, okLabel, 113, 118, true, 0);
            break;
        }
        case 5: {
            // Under ten remaining, the count is drawn in system-font text beside the clock row.
            if (midlet.gameCanvas.timer.remaining < 10) {
                drawString(g, Integer.toString(midlet.gameCanvas.timer.remaining),
                           98, 30, false);
            }
            if (pitch.ballOwner != 4) {
                iconSprite.drawFrame(g, pitch.ballOwner, 5, 5, 0);
            }
            final byte[] secondDigits;
            final byte[] minuteDigits;
            // Score and clock become two-glyph pairs on each paint; scoreDigits and
            // rivalScoreDigits keep these for the state-9 cards.
            scoreDigits = toDigits(goals);
            rivalScoreDigits = toDigits(rivalGoals);
            final byte[] separator;
            minuteDigits = toDigits(midlet.gameCanvas.timer.minutes);
            separator = new byte[] {
                    45};
            secondDigits = toDigits(midlet.gameCanvas.timer.seconds);
            drawText(g, scoreDigits, 26, 3, true, 10);
            drawText(g, minuteDigits, 54, 3, true, 10);
            drawText(g, separator, 64, 3, true, 10);
            drawText(g, secondDigits, 74, 3, true, 10);
            drawText(g, rivalScoreDigits, 98, 3, true, 10);
            // While a player index below 10 holds the ball, a name box is drawn. Indices 0 to 4
            // show the own roster name through Pitch.playerIdx at the left; higher indices show
            // the teamResources name through benchIdx[index - slotLimit] at the right.
            if (Pitch.states[10] < 10) {
                g.setColor(0x84C4DC);
                if (Pitch.states[10] < 5) {
                    g.drawRect(0, 116, 98, 10);
                    drawText(g, playerResources.records[Pitch.playerIdx[
                             Pitch.states[10]]],
                             2, 118, false, 0);

                } else {
                    g.drawRect(30, 116, 98, 10);
                    drawText(g, teamResources.records[Pitch.benchIdx[
                             Pitch.states[10] - slotLimit]],
                             32,
                             118,
                             false, 0);
                }
            }
            // At most one card is drawn per paint. The ball side picks the player for the
            // selection and result cards, and selectedRow picks it for the stats card.
            if (selecting) {
                paintCard(g, Pitch.ballSide, 0);
            } else if (showingStats) {
                paintCard(g, selectedRow, 1);
            } else if (showingResult) {
                paintCard(g, Pitch.ballSide, 2);
            }
            break;
        }
        case 6: {
            g.fillRect(0, 0, 128, 128);
            g.setColor(0x84C4DC);
            g.drawRoundRect(2, 2, 124, 30, 5, 10);
            logoSprite.drawFrame(g, 0, 1, 1, 0);
            drawText(g, resources.getBytes((short) (38 + teamIds[0])), 37, 6, false, 86);
            // paintMenuLabels skips its first row here because paintPlayer draws the player's name
            // in that spot.
            paintMenuLabels(g);
            paintPlayer(g, scrollRow);
            break;
        }
        case 9: {
            // The background keeps scrolling back and forth while the cards are shown.
            animateBanner();
            drawBackground(g, bannerX, 0);
            g.setColor(0x84C4DC);
            g.drawRoundRect(2, 2, 124, 30, 5, 10);
            // selectedCard chooses both the logo frame and the teamIds entry for the name.
            if (selectedCard > -1) {
                logoSprite.drawFrame(g, selectedCard, 1, 1, 0);
                drawText(g, resources.getBytes((short) (38 + teamIds[selectedCard])),
                         37, 6, false, 86);
                if (selectedCard == 0) {
                    // Card 0 shows the own score and teamStat5 to 9, card 1 the rival score and
                    // teamStat0 to 4, one row every 10 px from y 42.
                    drawText(g, scoreDigits, 98, 42, false, 0);
                    drawText(g, statDigitsA, 98, 52, false, 0);
                    drawText(g, statDigitsC, 98, 62, false, 0);
                    drawText(g, statDigitsE, 98, 72, false, 0);
                    drawText(g, statDigitsG, 98, 82, false, 0);
                    drawText(g, statDigitsI, 98, 92, false, 0);
                } else if (selectedCard == 1) {
                    drawText(g, rivalScoreDigits, 98, 42, false, 0);
                    drawText(g, statDigitsB, 98, 52, false, 0);
                    drawText(g, statDigitsD, 98, 62, false, 0);
                    drawText(g, statDigitsF, 98, 72, false, 0);
                    drawText(g, statDigitsH, 98, 82, false, 0);
                    drawText(g, statDigitsJ, 98, 92, false, 0);
                }
                paintMenuLabels(g);
            } else {
                paintResults(g);
            }
            break;
        }
        case 7: {
            // The prompt is centred; the corner records sit over the sides whose soft keys
            // handleKey maps to back (left, 4) and ok (right, 6).
            drawText(g, resources.records[22],
                     64, 64, true, 0);
            drawText(g, resources.records[24],
                     10, 118, true, 0);
            drawText(g, resources.records[23],
                     118, 118, true, 0);
            break;
        }
        case 8: {
            // Same layout as state 7, with a different prompt record in the middle.
            drawText(g, resources.records[73],
                     64, 64, true, 0);
            drawText(g, resources.records[24],
                     10, 118, true, 0);
            drawText(g, resources.records[23],
                     118, 118, true, 0);
            break;
        }
        default: {
            break;
        }
        }
    }

    /**
     * Draws label rows 10 px apart from y 42 (the first is skipped in state 6), then the OK label.
     * The back label appears only from the second player row on. Row two wraps at 36 px.
     */
    private final void paintMenuLabels(final Graphics g) {
        final int rowStart = 42;
        if (state != 6) {
            drawText(g, resources.records[76], 10, rowStart + (10 * 0),
                     false, 0);
        }
        drawText(g, resources.records[77], 10, rowStart + (10 * 1), false,
                 36);
        drawText(g, resources.records[78], 10, rowStart + (10 * 2), false,
                 0);
        drawText(g, resources.records[79], 10, rowStart + (10 * 3), false, 0);
        drawText(g, resources.records[81], 10, rowStart + (10 * 4), false,
                 0);
        drawText(g, resources.records[80], 10, rowStart + (10 * 5), false,
                 0);
        drawText(g, okLabel, 113, 118, true, 0);
        if (scrollRow > 0) {
            drawText(g, backLabel, 5, 118, false, 0);
        }
    }

    /**
     * Shows one roster row: the name on a band at the top of the list and five values from the
     * per-player arrays. It overwrites statDigitsA, C, E, G and I, replacing the team values
     * loaded for state 9. playerIdx must be 0 to 7.
     */
    private final void paintPlayer(final Graphics g, final int playerIdx) {
        final int rowHeight = 10;
        final int leftMargin = 2;
        statDigitsA = toDigits(playerStat0[playerIdx]);
        statDigitsC = toDigits(playerStat1[playerIdx]);
        statDigitsE = toDigits(playerStat2[playerIdx]);
        statDigitsG = toDigits(playerStat3[playerIdx]);
        statDigitsI = toDigits(playerStat4[playerIdx]);
        g.fillRect(leftMargin, 39, 128 - leftMargin * 2, rowHeight);
        drawText(g, playerResources.records[playerIdx],
                 10, 42, false, 0);
        drawText(g, statDigitsA, 98, 52, false, 0);
        drawText(g, statDigitsC, 98, 62, false, 0);
        drawText(g, statDigitsE, 98, 72, false, 0);
        drawText(g, statDigitsG, 98, 82, false, 0);
        drawText(g, statDigitsI, 98, 92, false, 0);
    }

    /**
     * The header shows logo frame 2 with roundCount used directly as a glyph index, then one of
     * two labels by parity: odd rounds take the two-glyph one. The body pairs logo frames 0 and 1
     * with the two scores in system font.
     */
    private final void paintResults(final Graphics g) {
        final byte[] home = new byte[] {
                14, 27};
        final byte[] away = new byte[] {
                24};
        final byte[] round = new byte[] {
                (byte) roundCount};
        byte[] label = away;
        logoSprite.drawFrame(g, 2, 1, 1, 0);
        drawText(g, round, 57, 5, false, 86);
        if (roundCount % 2 == 1) {
            label = home;
        }
        drawText(g, label, 62, 5, false, 86);
        drawText(g, resources.records[82],
                 37, 5, false, 96);
        logoSprite.drawFrame(g, 0, 90, 43, 0);
        drawString(g, Integer.toString(goals),
                   30, 63, true);
        logoSprite.drawFrame(g, 1, 6, 80, 0);
        drawString(g, Integer.toString(rivalGoals),
                   90, 100, true);
        drawText(g, okLabel, 113, 118, true, 0);
    }

    /**
     * Returns a new {tens, units} pair for 1 to 99 and {0, 0} for zero or negatives; above 99 only
     * the last two digits remain. Examples: 7 gives {0, 7}, 42 gives {4, 2}, 123 gives {2, 3}. The
     * values go to drawText as glyph indices.
     */
    private final byte[] toDigits(final int value) {
        byte high = 0;
        byte low = 0;
        if (value > 0) {
            low = (byte) (value % 10);
            if (value > 9) {
                high = (byte) ( (value / 10) % 10);
            }
            byte[] array = new byte[2];
            array[0] = high;
            array[1] = low;
            return array;
        }
        return new byte[2];
    }

    /**
     * Draws glyph indices from the alf sheet, left to right from (startX, startY); arr must
     * not be null. Each new row sits frameHeight + 2 pixels lower.
     */
    public static final void drawText(final Graphics g, final byte[] arr,
            final int startX,
            final int startY,
            final boolean centered,
            final int maxWidth) {
        final int len = arr.length;
        final int breakCode = 100;
        int xShift = 0;
        int yShift = 0;
        int col = 0;
        int width;
        // maxWidth is the wrap width in pixels; 0 selects the full 128.
        if (maxWidth == 0) {
            width = 128;
        } else {
            width = maxWidth;
        }
        // The shift is (-len * frameWidth) >> 1, half the whole array's width, so an odd width
        // rounds one pixel further left.
        if (centered) { //centrado h
            xShift = -len * alfSprite.frameWidth >> 1;
        }
        boolean multiline = false;
        // Wrapping is on only when the full array is wider than the limit. Each break code then
        // starts a new row, and once the remaining bytes fit, later break codes act as blank
        // columns again.
        if (len * alfSprite.frameWidth > width) {
            multiline = true;
        }
        for (int row = 0; row < len; row++) {
            if (arr[row] != breakCode) {
                alfSprite.drawFrame(g, arr[row],
                                    col * alfSprite.frameWidth +
                                    startX + xShift,
                                    startY + yShift, 0);
                col++;
            } else {
                if (multiline) {
                    col = 0;
                    yShift += 2 +
                            alfSprite.frameHeight;
                    if ( (len - row) * alfSprite.frameWidth <
                        width) {
                        multiline = false;
                    }
                    if (centered) { //centrado h
                        // The next row is centred on the bytes still left, break codes included.
                        xShift = -( (len - row) *
                                   alfSprite.frameWidth) >> 1;
                    }
                } else {
                    // Outside wrapping, a break code only skips one column.
                    col++;
                }
            }
        }
    }

    /**
     * Draws with the small system font anchored at bottom centre. A black copy goes one pixel up
     * and left, a second black copy one pixel down and right when thickShadow is set, then the
     * white text on top.
     */
    public final void drawString(final Graphics g, final String text, final int x,
            final int y,
            final boolean thickShadow) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0x000000);
        g.drawString(text, x - 1, y - 1,
                     Graphics.BOTTOM |
                     Graphics.HCENTER);
        if (thickShadow) {
            g.drawString(text, x + 1, y + 1,
                         Graphics.BOTTOM |
                         Graphics.HCENTER);
        }
        g.setColor(0xFFFFFF);
        g.drawString(text, x, y,
                     Graphics.BOTTOM |
                     Graphics.HCENTER);
    }

    /**
     * Places the sheet frame at -originX - 32, its mirrored copy 173 px further right and the
     * floor image from x 142 - originX, y 57 - originY. With origin 100 they land at -132, 41 and
     * 42.
     */
    public final void drawBackground(final Graphics g, final int originX,
            final int originY) {
        final int fieldWidth = 173;
        final int floorY = 57;
        pitchBack.drawFrame(g, 0, -originX - 32, -originY, 0);
        pitchBack.drawFrame(g, 0, fieldWidth - originX - 32, -originY,
                            DirectGraphics.FLIP_HORIZONTAL); //espejo horizontal
        g.drawImage(pitchImage, 174 - originX - 32, floorY - originY,
                    Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Moves bannerX one pixel per call, right up to 185 (345 - 160) and back down to -32, so one
     * full sweep takes 434 calls.
     */
    private final void animateBanner() {
        final int bannerMin = -32;
        final int bannerMax = 345;
        if (bobUp) {
            bannerX++;
            if (bannerX >= bannerMax - 160) {
                bobUp = false;
            }
        } else {
            bannerX--;
            if (bannerX <= bannerMin) {
                bobUp = true;
            }
        }
    }

/*------------paint menu cursor formation*/
    private final void paintFormation(final Graphics g) {
        // Draws eight 10 px rows from y 34: the cursor row in dark red, other rows in alternating
        // blues only when filled, plus roster names and a rating panel for the cursor row.
        final int rowHeight = 10;
        final int typeX = 84;
        final int baseY = rowHeight * 3 + 2;
        final int lowIDX = 8;
        final int ptWidth = 7;
        animateBanner();
        drawBackground(g, bannerX, 0);
        g.setColor(0x84C4DC);
        g.drawRoundRect(2, 2, 124, rowHeight * 3, 5, 10);
        logoSprite.drawFrame(g, 0, 1, 1, 0);
        for (byte idx = 0; idx < 8; idx++) {
            // The cursor row is filled 82 px wide even when empty; a filled cursor row is drawn
            // again 79 px wide in the same red.
            if (idx == cursorSlot) {
                g.setColor(0x990000); //cursor
                g.fillRect(1, baseY + (rowHeight * idx) + 2, 82,
                           rowHeight);
            } else {
                if (idx % 2 == 0) {
                    g.setColor(0xFF);
                } else {
                    g.setColor(0x99);
                }
            }
            if (teamSlots[idx] > 0) {
                g.fillRect(1, baseY + (rowHeight * idx) + 2, 79,
                           rowHeight);
            }
        }
        g.setColor(0x990000);
        g.drawRoundRect(82, baseY, 44, 85, 5, 10);
        // Names follow row position, so a value moved between rows by the OK key does not move its
        // name.
        for (int idx = 0; idx < 8; idx++) {
            drawText(g, playerResources.records[idx],
                     2, baseY + (rowHeight * idx) + 5, false, 0);
        }
        g.setColor(0xFFFFFF); //WHITE
        drawText(g, resources.records[62],
                 typeX, 34, false, 0);
        // Each rating is a dot count taken from record 8 + cursorSlot, one byte per label, with
        // dots 7 px apart from x 84. A first byte of 3 puts dots at 84, 91 and 98.
        for (byte idx = 0; idx < playerResources.records[lowIDX +
                     cursorSlot][0]; idx++) {
            drawText(g, dotGlyph, typeX + (idx * ptWidth), 47, false,
                     0);
        }
        drawText(g, resources.records[63],
                 typeX, 63, false, 0);
        for (byte idx = 0; idx < playerResources.records[lowIDX +
                     cursorSlot][1]; idx++) {
            drawText(g, dotGlyph, typeX + (idx * ptWidth), 76, false,
                     0);
        }
        drawText(g, resources.records[64],
                 typeX, 92, false, 0);
        for (byte idx = 0; idx < playerResources.records[lowIDX +
                     cursorSlot][2]; idx++) {
            drawText(g, dotGlyph, typeX + (idx * ptWidth), 105, false,
                     0);
        }
    }

    /**
     * Draws the card for 25 calls, then clears animFrame and the three card flags instead of
     * drawing. Indices 0 to 4 use the roster and ownedCounts through Pitch.playerIdx. Higher
     * indices use teamResources and levelCounts through benchIdx[playerIdx - slotLimit], with logo
     * frame 1.
     */
    private final void paintCard(final Graphics g, final int playerIdx,
            final int cardType) {
        final int borderY = 96; ///marco comun
        int frameSel = 0x00;
        int accumulator;
        final byte[] shootIcons = new byte[] {
                25, 29, 24, 28};
        g.setColor(0x84C4DC);
        g.drawRoundRect(2, borderY, 124,
                        30,
                        5, 10);
        if (animFrame < 25) {
            final byte[] portrait;
            if (playerIdx < 5) {
                portrait = playerResources.records[Pitch.playerIdx[playerIdx]];
                accumulator = ownedCounts[Pitch.playerIdx[playerIdx]];
            } else {
                frameSel = 1;
                portrait = teamResources.records[Pitch.benchIdx[playerIdx - slotLimit]];
                accumulator = levelCounts[Pitch.benchIdx[playerIdx - slotLimit]];
            }
            drawText(g, portrait, 44, 105, false,
                     0);
            logoSprite.drawFrame(g, frameSel, 1, 95, 0);
            final byte[] levelDigits = toDigits(accumulator);
            // cardType 0 adds the counter and the icon row; types 1 and 2 show records 74 and 75.
            if (cardType == 0) {
                drawText(g, levelDigits, 44, 115,
                         false, 0);
                drawText(g, shootIcons, 64, 115, false, 0);
            } else if (cardType == 1) {
                drawText(g, resources.records[74],
                         44, 115, false, 0);
            } else if (cardType == 2) {
                drawText(g, resources.records[75],
                         44, 115, false, 0);
            }
            animFrame++;
        } else {
            animFrame = 0;
            selecting = false;
            showingStats = false;
            showingResult = false;
        }
    }
}
