/*
 * Runs the game's screens as one state machine keyed on the static screenState. handleKey turns
 * mapped keys into state changes, paint draws the court for play and the pause and confirm
 * screens, and paintState lays text, scores and menus on top. onFrame turns a key into the
 * held-direction flags the World reads. A World is built when the formation screen starts a match,
 * and must exist before states 0, 5, 7 and 8 are painted. The static teamSlots, heldCount,
 * selectedIds and text tables are shared with the save and menu flow through the midlet.
 */
package game;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

/**
 * The frame thread is created with this instance as its listener, so it exists before the
 * constructor body runs.
 */
public class PlayScreen implements FrameListener {

    /**
     * Own and rival scores. After a round ends, goals > rivalGoals decides whether stats and
     * progress are saved.
     */
    public int goals = 0;
    public int rivalGoals = 0;
    /**
     * Copied once, when the class is initialised, from ACBMIDlet.screenHeight, so ACBMIDlet must
     * have set it before PlayScreen is first loaded.
     */
    private static final int screenHeight = ACBMIDlet.screenHeight;
    private boolean paused = false;
    public int lastKey = 0;
    /**
     * Four glyph labels for the main menu, in menuIndex order. Entry 1 is reread on every paint so
     * the music toggle shows at once.
     */
    private byte[][] menuLabels;
    /**
     * Two-digit glyph pairs (tens, ones) built by toDigits. The temp*Digits pairs are refreshed by
     * updateDigits on entering state 9, and paintSlot overwrites five of them.
     */
    byte[] scoreDigits = {0, 0};
    byte[] rivalScoreDigits = {0, 0};
    byte[] tempIndexDigits = {0, 0};
    byte[] tempLevelDigits = {0, 0};
    byte[] tempRowDigits = {0, 0};
    byte[] tempCountDigits = {0, 0};
    byte[] tempColDigits = {0, 0};
    byte[] tempSlotDigits = {0, 0};
    byte[] tempTotalDigits = {0, 0};
    byte[] tempFlagDigits = {0, 0};
    byte[] tempModeDigits = {0, 0};
    byte[] tempKindDigits = {0, 0};
    public FrameThread animator = new FrameThread(this);
    /**
     * One glyph, repeated 7 px apart, to draw the rating bars on the formation screen.
     */
    private static final byte[] arrowGlyph = new byte[]{62};
    /**
     * Index 0 is the player's own team id and index 1 the rival id picked by chooseRandomId. Team
     * names are text records 38 + id.
     */
    public static short[] selectedIds = new short[2];
   
    public boolean hintsEnabled = false;
    private boolean lockedInput = false;
    
    public boolean shooting = false;
    public boolean pausedFlag = false;
    public boolean muted = false;
    private boolean inputLocked = false;
    
    /**
     * Flipped on every paint call, so it alternates between frames.
     */
    public static boolean blinkPhase = false;
    private boolean spawnEnabled = false;
    public int campaignRound = 0;
    private int lastRoll = 0;

    
    /**
     * Direction and dash flags. onFrame sets them, while dispatchKey and reset clear all five.
     */
    public boolean leftHeld, upHeld, rightHeld, downHeld, dashHeld;
    final int maxRange = 464;
    /**
     * Camera in pixels. aimDistance eases toward targetSize and targetTilt eases into the 59..61
     * band in updateCamera. reset later replaces these starting values.
     */
    public int cameraX = 194, targetX = 0, aimDistance = 134;
    public int cameraY = 0, targetY = 0, targetTilt = 112;
    
    /**
     * The first two entries are copied from selectedIds before the logo sheet is rebuilt, and the
     * third is passed to SpriteSheet unchanged.
     */
    public static short[] savedIds = {0, 0, 18};
    
    /**
     * quantities is indexed by the World's slotIds and values by its itemIds. paintMessage shows
     * them and resetGame zeroes them.
     */
    public int[] quantities = {0, 0, 0, 0, 0, 0, 0, 0};
    public int[] values = {0, 0, 0, 0, 0, 0, 0, 0};
    
    /**
     * Eight per-player stats, one byte per formation row. saveProgress writes them to records
     * 7..11, loadProgress replaces them from those records, and clearSlots zeroes them.
     */
    public byte[] slotLevels = {0, 0, 0, 0, 0, 0, 0, 0};
    public byte[] slotTypes = {0, 0, 0, 0, 0, 0, 0, 0};
    public byte[] slotCounts = {0, 0, 0, 0, 0, 0, 0, 0};
    public byte[] slotStates = {0, 0, 0, 0, 0, 0, 0, 0};
    public byte[] slotFlags = {0, 0, 0, 0, 0, 0, 0, 0};
    
    /**
     * Per-round counters. updateDigits turns them into glyph pairs for the state-9 summary and
     * clearSlots zeroes them.
     */
    public byte tempLevel = 0;
    public byte tempCount = 0;
    public byte tempSlot = 0;
    public byte tempKind = 0;
    public byte tempFlag = 0;
    public byte tempIndex = 0;
    public byte tempRow = 0;
    public byte tempCol = 0;
    public byte tempMode = 0;
    public byte tempTotal = 0;
    private final ACBMIDlet midlet;
    /**
     * Eight formation rows. A positive value is the player id in that row and 0 is an empty row.
     * resetGame puts ids 1..5 in rows 0..4.
     */
    public static byte[] teamSlots = {1, 2, 3, 4, 5, 0, 0, 0};
    public static byte[] defaultSlots = {1, 2, 3, 4, 5, 0, 0, 0};
    /**
     * Player id taken out of a row while holding is true.
     */
    public static byte heldSlot;
    
    /**
     * When true, won rounds are not saved and campaign progress is not advanced.
     */
    public static boolean noSave = false;
    /**
     * Glyph sheet used by drawGlyphs. Its frameWidth and frameHeight set the glyph advance and the
     * line height.
     */
    static final SpriteSheet alphabetFont = new SpriteSheet("alf", 63, 0, 0, 10, 6, 6, false, null);
    /**
     * Glyph runs for the lower softkey labels.
     */
    public static final byte[] okLabel = new byte[]{52, 53, 54, 55};
    public static final byte[] altLabel = new byte[]{56, 57, 58, 59};
    public final SoundManager audio;
    /**
     * Shared by every instance. Each new PlayScreen replaces textResources, and teamResources is
     * rebuilt for each new opponent.
     */
    public static ResourceTable textResources, playerResources, teamResources;
    /**
     * The two court halves. They are left null if either image fails to load.
     */
    private Image rightPitchImage = null, leftPitchImage = null;
    /**
     * State-9 summary page: -1 is the match stats, 0 the own team and 1 the rival.
     */
    public int selectedSlot = -1;
    /**
     * Horizontal background offset for the formation and summary screens, moved one pixel per
     * frame by animateBob.
     */
    public int menuScrollX = -62;
    public static SpriteSheet logoSprite = null;
    public int cursorRow = 0;
    public int matchMinutes = 0;
    public int messageFrames = 0;
    public int targetSize = 64;
    /**
     * Text record ids for the main-menu title and its four labels.
     */
    public static final short StatsIntro = 12;
    public static final short StatsIntroPlay = 0;
    public static final short StatsLVOn = 4;
    public static final short StatsLVOff = 9;
    
    public static final short StatsNewGame = 72;
    public static final short StatsExit = 7;
    private int menuIndex = 0;
    private int menuCount = 4;
    /**
     * Player row viewed on the state-6 summary, kept in 0..7.
     */
    private int pendingCount = 0;
    /**
     * Sound-cue timers for play. With nextSpawnA and B at -1 and the counters at 0, both cues can
     * fire on the first play frame.
     */
    public static int triggerLevel = -1;
    public static int nextSpawnA = -1;
    public static int nextSpawnB = -1;
    public static int spawnCounterA = 0;
    public static int spawnCounterB = 0;
    public Random random = new Random();
    /**
     * phaseFrames counts frames while the world is active, idleFrames counts frames after the
     * clock reaches 0:00, and roundCount counts rounds in the current series.
     */
    public int phaseFrames = 0;
    public int idleFrames = 0;
    public int roundCount = 0;
    public static byte screenState; // 0=menu principal,3=inventario,4-nuevo juego,5=partido corriendo,6=resumen de equipo,7=salir,8=volver al menu,9=menu de partidos
    private World world;
    /**
     * Set once when the clock reaches 0:00 and cleared by reset.
     */
    public boolean playerOut = false;
    private SpriteSheet auraSprite;
    private SpriteSheet boardSprite;


    private final SpriteSheet iconSprite = new SpriteSheet("iconos", 3, 0, 0, 4, 22, 22, false, null);

    /**
     * midlet.gameScreen and its timer must already exist, because reset at the end of the
     * constructor uses them.
     */
    public PlayScreen(ACBMIDlet midlet, ResourceTable rt, SoundManager sm) {
        this.midlet = midlet;
        // textResources is static, so this replaces the table for every user of the class.
        textResources = rt;
        this.audio = sm;
        menuLabels = new byte[4][];
        menuLabels[0] = rt.getBytes(StatsIntroPlay);
        menuLabels[1] = rt.getBytes(SaveStore.musicOn ? StatsLVOn : StatsLVOff);
        menuLabels[2] = rt.getBytes(StatsNewGame);
        menuLabels[3] = rt.getBytes(StatsExit);
        this.auraSprite = new SpriteSheet("aro", 3, 0, 0, 3, 18, 19, true, null);
        this.boardSprite = new SpriteSheet("tablero", 1, 0, 0, 1, 14, 56, true, null);


        // Both images are loaded in one try, so a failure on either leaves both null.
        try {
            rightPitchImage = Image.createImage("/acb/png/cancha_der.png");
            leftPitchImage = Image.createImage("/acb/png/cancha_izq.png");
        } catch (IOException e) {
            rightPitchImage = null;
            leftPitchImage = null;
        }
        // The thread is started and then paused, so it is running but idle until a match or a
        // resume unpauses it.
        animator.delayMs = 30;
        animator.start();
        animator.paused = true;
        reset();
    }

    /**
     * Restores camera defaults and clears held keys for a new round, then opens the formation
     * screen (state 3).
     */
    public final void reset() {
        // Camera defaults for a new round. They differ from the field initialisers, which only
        // matter before the first reset.
        this.cameraX = 135;
        this.targetX = 0;
        this.aimDistance = 66;
        this.cameraY = 0;
        this.targetY = 0;
        this.targetTilt = 62;
        // Restarts the match clock at matchMinutes:00.
        midlet.gameScreen.timer.reset(matchMinutes, 0);
        idleFrames = 0;
        playerOut = false;
        currentHeight = baseHeight;
        leftHeld = false;
        upHeld = false;
        rightHeld = false;
        downHeld = false;
        dashHeld = false;
        screenState = 3;
    }
    public int cooldown = 0;
    public int baseHeight = 0;
    public int currentHeight = 0;
    /**
     * Moves the camera by half of dx when the result stays strictly inside -44..377. For example,
     * cameraX 100 with dx 10 becomes 105. On overshoot it snaps to the bound instead: cameraX 300
     * with dx 100 gives 400, so adjust = 77 and cameraX ends at 377. sceneX moves by the same
     * amount, so the World's scroll stays in step with the camera.
     */
    private final void moveCamera(int dx, int dy) {
        int maxCol=43;
         int maxLine=215;
        int adjust = 0;
        if (cameraX + dx < 377 && cameraX + dx > -44) {
            cameraX += (dx >> 1);
            world.sceneX += (dx >> 1);
        } else if (cameraX + dx > 377) {
            adjust = 377 - cameraX;
        } else if (cameraX + dx < -44) {
            adjust = -44 - cameraX;
        }
        cameraX += adjust;
        world.sceneX += adjust;
        // World positions are in eighths of a pixel. The screen position of entity 10 is therefore
        // its x minus cameraX * 8.
        world.playerX = world.xPositions[10] - (cameraX << 3);
        // Vertical movement is half of dy, and happens only while cameraY + dy stays strictly
        // between 0 and 215 - screenHeight. Beyond that range cameraY is left unchanged rather
        // than clamped.
        if (cameraY + dy < maxLine - screenHeight) {
            if (cameraY + dy > 0) {
                cameraY += (dy >> 1);
                world.sceneY += (dy >> 1);
            }
        }
    }

    /**
     * Called once per play frame. It works out how far the camera is from where it wants to be and
     * passes that gap to moveCamera, which closes half of it per frame.
     */
    public final void updateCamera(boolean followX, boolean followY) {
         int minTilt=59;
         int maxTilt=61;
        int dxCamera = 0, dyCamera = 0;
        if (followX) {
            // The lead distance depends on the state of entity 10. State 17 uses 20 or 110
            // depending on world.progress. States below 10 use 105 or 25 depending on
            // flags[state]. Anything else uses 64.
            int state = world.states[10];
            if (state == 17) {
                if (world.progress < 5) {
                    this.targetSize = 20;
                } else {
                    this.targetSize = 110;
                }
            } else {
                if (state < 10) {
                    if (world.flags[state]) {
                        this.targetSize = 105;
                    } else {
                        this.targetSize = 25;                        
                    }
                } else { this.targetSize = 64;}
            }
            // ((a << 1) + 5) >> 1 is a + 2 and ((a << 1) - 4) >> 1 is a - 2, so aimDistance moves
            // 2 per frame and stops within 1 of targetSize. For example, 66 toward 105 goes 68,
            // 70, and so on up to 104.
            if (this.aimDistance < this.targetSize - 1) {
                this.aimDistance = ((this.aimDistance << 1) + 5) >> 1;
            } else {
                 if (this.aimDistance > this.targetSize + 1) {
                    this.aimDistance = ((this.aimDistance << 1) - 4) >> 1;
                }
            }
            // Target camera x is the x of entity 10, in pixels, minus the lead distance.
            this.targetX = (world.xPositions[10] >> 3) - this.aimDistance;
            dxCamera = this.targetX - this.cameraX;
        }
        if (followY) {
             // The same 2-per-frame easing keeps targetTilt in 59..61. After reset, 62 drops to 60
             // on the first frame and then stays.
             if (this.targetTilt <minTilt) {
                this.targetTilt = ((this.targetTilt << 1) + 5) >> 1;
            } else {
                 if (this.targetTilt > maxTilt) {
                    this.targetTilt = ((this.targetTilt << 1) - 4) >> 1;
                }
            }
            this.targetY = (world.yPositions[10] >> 3) - this.targetTilt;
            dyCamera = this.targetY - this.cameraY;
        }
        moveCamera(dxCamera, dyCamera);
    }

    /**
     * (nextInt() >>> 1) % 300 / 100 yields 0, 1 or 2, so the rival id is one of group * 3 .. group
     * * 3 + 2. For example, group 2 gives 6, 7 or 8. The loop repeats only when it hits the
     * player's own id, and since at most one of the three can match, it ends after a few tries.
     */
    public final void chooseRandomId(int group) {
        int randomIndex;
        do {
            randomIndex = (random.nextInt() >>> 1) % 300 / 100;
            selectedIds[1] = (short) (group * 3 + randomIndex);
        } while (selectedIds[0] == selectedIds[1]);
    }

    /**
     * Clears scores, message flags and per-round stats, and puts players 1..5 back in the first five
     * rows.
     */
    public final void resetGame() {
        // The message flags must be cleared here, or a leftover hint would block the end-of-round
        // switch in paint.
        this.goals = 0;
        this.rivalGoals = 0;
        this.showingWarning = false;
        this.showingInfo = false;
        this.showingHint = false;
        for (int index = 0; index < 8; index++) {
            quantities[index] = 0;
            values[index] = 0;
            if (index < 5) {
                teamSlots[index] = (byte) (index + 1);
            } else {
                teamSlots[index] = 0;
            }
        }
        // A fresh StateScreen replaces midlet.menu, which was set to null when the match started.
        // Callers write midlet.menu.state only after this runs.
        this.midlet.menu = new StateScreen(midlet, true);
        this.midlet.gameScreen.state = 0;
        this.midlet.menu.loadSettings();
    }

    public boolean showingHint = false;
    public boolean showingInfo = false;
    public boolean showingWarning = false;
    

    public int infoValue = 0;
    /**
     * Raw codes -1 and -4 are never remapped. Every other key is mapped through gameScreen.mapKey
     * onto the numeric pad keys, trying left, right, down, up and fire in that order.
     */
    public final void handleKey(int key) {
        final int keyLeft = Canvas.KEY_NUM4, keyRight = Canvas.KEY_NUM6, keyUp = Canvas.KEY_NUM2, keyDown = Canvas.KEY_NUM8, keyFire = Canvas.KEY_NUM5, keyRelease = -4, keyNone = -1;
        if (key != keyNone && key != keyRelease) {
            if (Canvas.LEFT == midlet.gameScreen.mapKey(key)) {
                key = keyLeft;
            } else {
                if (Canvas.RIGHT == midlet.gameScreen.mapKey(key)) {
                    key = keyRight;
                } else {
                    if (Canvas.DOWN == midlet.gameScreen.mapKey(key)) {
                        key = keyDown;
                    } else {
                        if (Canvas.UP == midlet.gameScreen.mapKey(key)) {
                            key = keyUp;
                        } else {
                            if (Canvas.FIRE == midlet.gameScreen.mapKey(key)) {
                                key = keyFire;
                            }
                        }
                    }
                }
            }
        }
        // During play, -1 or -4 pauses back to the main menu. Any other key is kept in lastKey and
        // handed to the frame thread through pendingState.
        if (screenState == 5) {
            if (key == keyNone || key == keyRelease) {
                returnToMenu();
            } else {
                this.lastKey = key;
                animator.pendingState = key;
            }
        } else {
            // Outside play, -1 acts as left and -4 as right, so the two codes drive every menu's
            // back and confirm choices.
            if (key == keyNone) {
                key = keyLeft;
            } else if (key == keyRelease) {
                key = keyRight;
            }
            // Main menu: left and right cycle menuIndex through 0..3 with wraparound, so left from
            // 0 gives 3. Fire resumes play (0), toggles save flag 3 (1), asks to confirm a new
            // game (2) or asks to confirm exit (3).
            if (screenState == 0) {
                switch (key) {
                    case keyLeft:
                        if (menuIndex > 0) {
                            menuIndex--;
                        } else {
                            menuIndex = menuCount - 1;
                        }
                        break;
                    case keyRight:
                        if (menuIndex < menuCount - 1) {
                            menuIndex++;
                        } else {
                            menuIndex = 0;
                        }
                        break;
                    case keyFire:
                        switch (menuIndex) {
                            case 0:
                                screenState = 5;
                                // Resuming needs an existing World. The clock restarts only if the
                                // world is not complete.
                                if (!world.complete) {
                                    midlet.gameScreen.timer.ticking = true;
                                }
                                animator.paused = false;
                                animator.delayMs = 30;
                                break;
                            case 1:
                                SaveStore.setFlag(3, !SaveStore.musicOn);
                                break;
                            case 2:
                                screenState = 8;
                                break;
                            case 3:
                                screenState = 7;
                                break;
                        }
                }
            } else if (screenState == 3) {
                // Formation screen: up and down move cursorRow through 0..7 with wraparound.
                switch (key) {
                    case keyUp:
                        cursorRow--;
                        if (cursorRow < 0) {
                            cursorRow = 7;
                        }
                        break;
                    case keyDown:
                        cursorRow++;
                        if (cursorRow > 7) {
                            cursorRow = 0;
                        }
                        break;
                    case keyFire:
                        // Fire picks up a player when the hand is empty, and otherwise drops the
                        // held player into this row if it is empty. heldCount tracks how many
                        // players are in the list, and a drop is only taken while it is below 5.
                        if (teamSlots[cursorRow] > 0 && !holding) {
                            heldSlot = teamSlots[cursorRow];
                            teamSlots[cursorRow] = 0;
                            heldCount--;
                            holding = true;
                        } else {
                            if (heldCount < 5 && teamSlots[cursorRow] == 0) {
                                teamSlots[cursorRow] = heldSlot;
                                heldSlot = 0;
                                heldCount++;
                                holding = false;
                            }
                        }
                        break;
                    case keyRight:
                        // The match only starts once all five players are back in the list. This
                        // builds a fresh World and unpauses the frame thread.
                        if (heldCount == 5) {
                            midlet.gameScreen.timer.paused = false;
                            midlet.gameScreen.timer.ticking = true;
                            midlet.gameScreen.timer.tickMillis = 100;
                            midlet.gameScreen.timer.reset(matchMinutes, 0);
                            midlet.menu = null;
                            world = new World(midlet);
                            world.init();
                            paused = false;
                            animator.delayMs = 30;
                            animator.paused = false;
                            screenState = 5;
                            SoundManager.stopMusic();
                        }
                        break;
                }
            } else if (screenState == 4) {
                // Final screen: right clears save flag 1 and the save records, then rebuilds the
                // menu through resetGame before writing menu.state.
                switch (key) {
                    case keyRight:
                        roundCount = 0;
                        world = null;
                        SaveStore.setFlag(1, false);
                        try {
                            SaveStore.resetRecords();
                        } catch (RecordStoreException e) {
                            e.printStackTrace();
                        }
                        resetGame();
                        screenState = 1;
                        midlet.menu.state = 2;
                        break;
                }
            } else if (screenState == 9) {
                switch (key) {
                    case keyRight:
                        if (selectedSlot > 0) {
                            selectedSlot = -1;
                            // After more than 3 rounds the series goes to the summary. Otherwise
                            // reset() returns to the formation screen for the next round.
                            if (roundCount > 3) {
                                roundCount = 0;
                                world = null;
                                // The save-then-load round trip refreshes the stat arrays from
                                // records 7..11 after a won round.
                                if (!noSave && goals > rivalGoals) {
                                    saveProgress();
                                    loadProgress();
                                }
                                screenState = 6;
                            } else {
                                world = null;
                                reset();
                            }
                        } else {
                            selectedSlot++;
                        }
                        break;
                }
            } else if (screenState == 6) {
                // Team summary. The checks test the value before the increment or decrement. Left
                // from 0 compares 0 < 1 and resets to 0, so the index never goes negative. Right
                // from 7 compares 7 > 6, so the eighth page's right press ends the summary instead
                // of showing a ninth row.
                switch (key) {
                    case keyLeft:
                        if (pendingCount-- < 1) {
                            pendingCount = 0;
                        }
                        break;
                    case keyRight:
                        if (pendingCount++ > 6) {
                            pendingCount = 0;
                            roundCount = 0;
                            world = null;
                            if (!noSave && goals > rivalGoals) {
                                campaignRound++;
                                // More than five wins ends the run on the final screen (state 4).
                                // Otherwise progress is saved and the next opponent is chosen from
                                // the group given by campaignRound.
                                if (campaignRound > 5) {
                                    screenState = 4;
                                } else {
                                    // Save record layout is round, own id, then minutes,
                                    // each cut to a byte.
                                    byte[] saveData = new byte[]{(byte) campaignRound, (byte) selectedIds[0], (byte) matchMinutes};
                                    try {
                                        SaveStore.saveProgress(saveData);
                                        SaveStore.setFlag(1, true);
                                    } catch (RecordStoreException e) {
                                        e.printStackTrace();
                                    }
                                    chooseRandomId(campaignRound);
                                    // The opponent's data file name is built from the new rival
                                    // id, for example eq_7.dat for id 7.
                                    teamResources = new ResourceTable(new StringBuffer().append("/acb/dat/eq_").append(selectedIds[1]).append(".dat").toString(), false);
                                    for (byte i = 0; i < 2; i++) {
                                        savedIds[i] = selectedIds[i];
                                    }
                                    // The logo sheet is rebuilt from savedIds, so both ids must be
                                    // copied first.
                                    logoSprite = new SpriteSheet("logos", 3, 0, 0, 19, 32, 32, true, savedIds);
                                    resetGame();
                                    // resetGame has just rebuilt midlet.menu, so this write cannot
                                    // hit the null menu left by the match start.
                                    midlet.menu.state = 14;
                                    cursorRow = 0;
                                    reset();
                                }
                            } else {
                                resetGame();
                                midlet.menu.state = 2;
                            }
                            // Runs on both the win and the loss path, so the next series starts
                            // with zeroed stats and counters.
                            clearSlots();
                        }
                        break;
                }
            } else if (screenState == 7) {
                // Exit confirmation: left returns to the main menu with the clock stopped, and
                // right quits through the midlet.
                switch (key) {
                    case keyLeft:
                        screenState = 0;
                        midlet.gameScreen.timer.ticking = false;
                        break;
                    case keyRight:
                        midlet.quit();
                        campaignRound = 0;
                        break;
                }
            } else if (screenState == 8) {
                // New-game confirmation: right drops the World, zeroes campaign and round
                // counters, and rebuilds the menu before setting its state.
                switch (key) {
                    case keyLeft:
                        screenState = 0;
                        midlet.gameScreen.timer.ticking = false;
                        break;
                    case keyRight:
                        world = null;
                        campaignRound = 0;
                        roundCount = 0;
                        screenState = 1;
                        resetGame();
                        midlet.menu.state = 2;
                        break;
                }
            }
        }
    }

    /**
     * Writes each of the five per-player stat arrays to its own record, 7 to 11, in a fixed order
     * that loadProgress reads back.
     */
    private final void saveProgress() {
        SaveStore.addToRecord(7, slotLevels);
        SaveStore.addToRecord(8, slotTypes);
        SaveStore.addToRecord(9, slotCounts);
        SaveStore.addToRecord(10, slotStates);
        SaveStore.addToRecord(11, slotFlags);
    }

    /**
     * Replaces the array references with what SaveStore returns, so their length after this
     * follows the stored records.
     */
    private final void loadProgress() {
        slotLevels = SaveStore.readRecord(7);
        slotTypes = SaveStore.readRecord(8);
        slotCounts = SaveStore.readRecord(9);
        slotStates = SaveStore.readRecord(10);
        slotFlags = SaveStore.readRecord(11);
    }

    private final void clearSlots() {
        for (int index = 0; index < 8; index++) {
            slotLevels[index] = 0;
            slotTypes[index] = 0;
            slotCounts[index] = 0;
            slotStates[index] = 0;
            slotFlags[index] = 0;
        }
        tempLevel = 0;
        tempCount = 0;
        tempSlot = 0;
        tempKind = 0;
        tempFlag = 0;
        tempIndex = 0;
        tempRow = 0;
        tempCol = 0;
        tempMode = 0;
        tempTotal = 0;
    }

    /**
     * Same key mapping as handleKey, plus star as left and pound as right. All held flags are
     * cleared before the key is acknowledged to the frame thread, so no direction stays held
     * across it.
     */
    protected final void dispatchKey(int key) {
        if (Canvas.LEFT == midlet.gameScreen.mapKey(key)) {
            key = Canvas.KEY_NUM4;
        } else if (Canvas.RIGHT == midlet.gameScreen.mapKey(key)) {
            key = Canvas.KEY_NUM6;
        } else if (Canvas.DOWN == midlet.gameScreen.mapKey(key)) {
            key = Canvas.KEY_NUM8;
        } else if (Canvas.UP == midlet.gameScreen.mapKey(key)) {
            key = Canvas.KEY_NUM2;
        } else if (Canvas.FIRE == midlet.gameScreen.mapKey(key)) {
            key = Canvas.KEY_NUM5;
        } else if (key == Canvas.KEY_STAR) {
            key = Canvas.KEY_NUM4;
        } else if (key == Canvas.KEY_POUND) {
            key = Canvas.KEY_NUM6;
        }
        leftHeld = false;
        rightHeld = false;
        downHeld = false;
        upHeld = false;
        dashHeld = false;
        animator.acknowledge(key);
    }
    /**
     * True while a player taken from a formation row is in hand.
     */
    private boolean holding = false;
    /**
     * Sentido en que se desplaza el fondo de los menús
     */
    private boolean bobUp = true;

    /**
     * Turns a frame key into held-direction flags. Keys 2, 4, 6 and 8 give one direction, 1, 3, 7
     * and 9 give diagonals, and 5 gives dash. Each case writes all five flags, so only the pressed
     * combination remains. Any other key leaves the flags as they were. Nothing changes while the
     * world is finished or has no selection, and world must be non-null.
     */
    public final void onFrame(int frameKey) {
        if (world.finished || world.selectIndex == -1) {
        } else {
            switch (frameKey) {
                case Canvas.KEY_NUM2:
                    upHeld = true;
                    rightHeld = false;
                    leftHeld = false;
                    downHeld = false;
                    dashHeld = false;
                    break;
                case Canvas.KEY_NUM6:
                    rightHeld = true;
                    leftHeld = false;
                    downHeld = false;
                    upHeld = false;
                    dashHeld = false;
                    break;
                case Canvas.KEY_NUM4:
                    leftHeld = true;
                    rightHeld = false;
                    dashHeld = false;
                    downHeld = false;
                    upHeld = false;
                    break;
                case Canvas.KEY_NUM8:
                    downHeld = true;
                    rightHeld = false;
                    leftHeld = false;
                    upHeld = false;
                    dashHeld = false;
                    break;
                case Canvas.KEY_NUM1:
                    leftHeld = true;
                    rightHeld = false;
                    downHeld = false;
                    upHeld = true;
                    dashHeld = false;
                    break;
                case Canvas.KEY_NUM3:
                    rightHeld = true;
                    leftHeld = false;
                    downHeld = false;
                    upHeld = true;
                    dashHeld = false;
                    break;
                case Canvas.KEY_NUM7:
                    downHeld = true;
                    upHeld = false;
                    leftHeld = true;
                    rightHeld = false;
                    dashHeld = false;
                    break;
                case Canvas.KEY_NUM9:
                    downHeld = true;
                    upHeld = false;
                    rightHeld = true;
                    leftHeld = false;
                    dashHeld = false;
                    break;
                case Canvas.KEY_NUM5:
                    // tickCount is reset only on the first dash frame, so holding 5 does not
                    // restart it.
                    if (!dashHeld) {
                        world.tickCount = 0;
                    }
                    downHeld = false;
                    upHeld = false;
                    rightHeld = false;
                    leftHeld = false;
                    dashHeld = true;
                    // When the selected entity is the one in states[10], dash puts that entity
                    // into state 11.
                    if (world.selectIndex == world.states[10]) {
                        world.states[world.selectIndex] = 11;
                    }
                    break;
            }
        }
    }

    /**
     * Acts only during play. It pauses the frame thread and the clock and puts the menu cursor
     * back on its first item.
     */
    private final void returnToMenu() {
        if (screenState == 5) {
            menuIndex = 0;
            screenState = 0;
            animator.paused = true;
            midlet.gameScreen.timer.ticking = false;
        }
    }

    /**
     * States 0, 7 and 8 fall through to draw the frozen court, and paintState then lays their text
     * on top. State 3 and the default states draw their own screen and return early.
     */
    public final void paint(Graphics g) {
        int lastAuraFrame = 0;
        blinkPhase = !blinkPhase;
        switch (screenState) {
            case 0:
            case 7:
            case 8:
                break;
            case 3:
                paintFormation(g);
                drawGlyphs(g, textResources.getBytes((short) 28), 37, 6, false, 93);
                drawGlyphs(g, textResources.getBytes((short) (38 + selectedIds[0])), 37, 16, false, 88);
                drawGlyphs(g, okLabel, 115, ACBMIDlet.screenHeight - 10, true, 0);
                paintState(g);
                return;
            case 5:
                // Java uses only the low five bits of an int shift count, so >>> 100 is >>> 4 and
                // gives a non-negative value. The next cue second is therefore 30..59.
                if (this.midlet.gameScreen.timer.seconds == triggerLevel) {
                    SoundManager.playMusic((byte) 10, 1);
                    triggerLevel = ((this.random.nextInt() >>> 100) % 30) + 30;
                }
                // Each cue counter runs every play frame. When it passes its limit while entity
                // 10's state is below 10, cue 11 plays and a new limit of 15..29 frames is drawn.
                if (spawnCounterA > nextSpawnA) if (this.world.states[10] < 10) {
                    SoundManager.playMusic((byte) 11, 1);
                    nextSpawnA = ((this.random.nextInt() >>> 100) % 15) + 15;
                    spawnCounterA = 0;
                }
                if (spawnCounterB > nextSpawnB) if (this.world.states[10] < 10) {
                    SoundManager.playMusic((byte) 11, 1);
                    nextSpawnB = ((this.random.nextInt() >>> 100) % 15) + 15;
                    spawnCounterB = 0;
                }
                spawnCounterA++;
                spawnCounterB++;
                // While the world is active, the first 20 frames pick an aura frame of 0..2 that
                // differs from the previous one: (n >>> 1) % 23 is 0..22 and >> 3 maps it to 0..2.
                // After that the frame stays 0.
                if (this.world.active) {
                    if (this.phaseFrames < 20) {
                        do {
                            lastAuraFrame = (this.world.rng.nextInt() >>> 1) % 23 >> 3;
                        } while (lastAuraFrame == this.lastRoll);
                    }
                    lastRoll = lastAuraFrame;
                    if (this.world.altitudes[10] > -60) {
                        this.world.facings[10] = 0;
                    } else {
                        this.world.facings[10] = 3;
                    }
                    // After 25 active frames, entity 10 is moved to one end of the court depending
                    // on stage. An item is spawned unless the world is complete, and a pending
                    // drop becomes ready. The active phase then ends with the clock stopped.
                    if (this.phaseFrames > 25) {
                        if (this.world.stage < 5) {
                            this.world.xPositions[10] = 3960;
                        } else {
                            this.world.xPositions[10] = -320;
                        }
                        if (!this.world.complete) {
                            this.world.spawnItem(this.world.stage, 15);
                        }
                        if (this.world.pendingDrop > 0) {
                            this.world.dropReady = true;
                            this.world.pendingDrop = 0;
                        }
                        this.world.active = false;
                        this.midlet.gameScreen.timer.ticking = false;
                    }
                    phaseFrames++;
                }
                // The playerOut guard makes the 0:00 handling run once per round: it plays cue 5
                // and stops the clock.
                if (midlet.gameScreen.timer.seconds < 1 && midlet.gameScreen.timer.minutes < 1) if (!playerOut) {
                    playerOut = true;
                    if (screenState == 5) {
                        SoundManager.playMusic((byte) 5, 1);
                    }
                    midlet.gameScreen.timer.ticking = false;
                }
                // After time is up, and while entity 10 is not in state 13, more than 6 idle
                // frames with no hint showing move to the summary (state 9). The break still
                // reaches the scene drawing below.
                if (playerOut && world.states[10] != 13) {
                    if (idleFrames > 6 && !showingHint) {
                        screenState = 9;
                        midlet.gameScreen.timer.ticking = false;
                        SoundManager.playMusic((byte) 1, 0);
                        updateDigits();
                        roundCount++;
                        break;
                    }
                    idleFrames++;
                }
                break;
            default:
                paintState(g);
                return;
        }
        updateCamera(true, true);
        drawBackground(g, cameraX, cameraY);
        // An out-of-range index inside world.draw only cuts that frame's world drawing short and
        // does not stop the paint.
        try {
            world.draw(g);
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        // Board x positions in screen pixels. With the camera clamped to -44..377, the left board
        // shows only when cameraX < 12 and the right one when cameraX is 277..377. For example,
        // cameraX 300 puts the right board at 166.
        int leftBoardX = 36 - cameraX - 56, rightBoardX = 522 - cameraX - 56;
        if (leftBoardX > -32) {
            if (leftBoardX < 207) {
                boardSprite.draw(g, 0, leftBoardX, 18 -world.sceneY, 0);
                auraSprite.draw(g, lastAuraFrame, leftBoardX + 7, 50 - world.sceneY, 0);
            }
        }
        if (rightBoardX > 0) {
            if (rightBoardX < 190) {
                // The -1 flag draws the right board and its aura mirrored.
                boardSprite.draw(g, 0, rightBoardX, 18 -world.sceneY, -1);
                auraSprite.draw(g, lastAuraFrame, rightBoardX - 11, 50 - world.sceneY, -1);
            }
        }
        // Dust depth is compressed below -74, so only a quarter of the extra height shows. For
        // example, altitude -90 becomes -74 + (-16 >> 2) = -78.
        if (world.altitudes[10] < -65 && world.states[10] > 9) {
            int dustX = (world.playerX >> 3) - 5;
            int dustY = (world.playerY >> 3) - 5;
            int altitude = world.altitudes[10];
            if (altitude < -74) altitude = -74 + ((altitude + 74) >> 2);
            int dustFrame = (this.random.nextInt() >>> 1) % 3;
            world.dust.draw(g, dustFrame, (world.playerX >> 3) - 5, 49 + ((world.yPositions[10] >> 3)) + 1 + altitude-world.sceneY, 0);
        }
        paintState(g);
    }
   
    
    /**
     * Run once on entering state 9, so the summary shows the counters as they were when the round
     * ended.
     */
    private final void updateDigits() {
        tempIndexDigits = toDigits(tempIndex);
        tempLevelDigits = toDigits(tempLevel);
        tempRowDigits = toDigits(tempRow);
        tempCountDigits = toDigits(tempCount);
        tempColDigits = toDigits(tempCol);
        tempSlotDigits = toDigits(tempSlot);
        tempModeDigits = toDigits(tempMode);
        tempKindDigits = toDigits(tempKind);
        tempTotalDigits = toDigits(tempTotal);
        tempFlagDigits = toDigits(tempFlag);
    }

    private void paintState(Graphics g) {
        switch (screenState) {
            // Frames the selected label as open glyph, space, label, space, close glyph. A 5-glyph
            // label becomes 9 glyphs. The title below wraps at width 100.
            case 0:
                byte[] menuText;
                int openGlyph = 56, closeGlyph = 55, breakCode = 100;
                menuLabels[1] = textResources.getBytes(SaveStore.musicOn ? StatsLVOn : StatsLVOff);
                int idx = menuLabels[menuIndex].length;
                menuText = new byte[idx + 4];
                menuText[0] = (byte) openGlyph;
                menuText[1] = (byte) breakCode;
                for (byte i = 0; i < idx; i++) {
                    menuText[i + 2] = menuLabels[menuIndex][i];
                }
                menuText[idx + 2] = (byte) breakCode;
                menuText[idx + 3] = (byte) closeGlyph;
                drawGlyphs(g, menuText, 65, (screenHeight >> 1) + 30, true, 0);
                drawGlyphs(g, menuText = textResources.getBytes(StatsIntro), 65, screenHeight >> 1, true, 100);
                break;
            case 4:
                // The round is zeroed on every paint of the final screen, so the next run starts
                // from zero.
                campaignRound = 0;
                g.fillRect(0, 0, 130, screenHeight);
                g.setColor(8701148);
                g.drawRoundRect(2, 2, 126, 30, 5, 10);
                logoSprite.draw(g, 0, 1, 1, 0);
                drawGlyphs(g, textResources.getBytes((short) (38 + selectedIds[0])), 37, 6, false, 88);
                drawGlyphs(g, textResources.records[0x53], 2, 0x40, false, 0);
                drawGlyphs(g, textResources.records[0x54], 2, 0x4A, false, 0);
                drawGlyphs(g, textResources.records[0x55], 2, 0x54, false, 0);
                drawGlyphs(g, okLabel, 115, ACBMIDlet.screenHeight - 10, true, 0);
                break;
            case 5:
                // The last seconds are drawn with the system font rather than glyphs so they stand
                // out over the court.
                if (this.midlet.gameScreen.timer.timeLeft < 10) {
                    this.drawShadowText(g, Integer.toString(this.midlet.gameScreen.timer.timeLeft), 100, 30, true);
                }
                if (world.iconIndex != 4) {
                    iconSprite.draw(g, world.iconIndex, 8, 8, 0);
                }
                // Score and clock are rebuilt every frame from goals and the timer, at fixed x
                // positions, with glyph 45 between minutes and seconds.
                scoreDigits = toDigits(goals);
                rivalScoreDigits = toDigits(rivalGoals);
                byte[] stateTimerMinutes = toDigits(midlet.gameScreen.timer.minutes);
                byte[] separator = new byte[]{45};
                byte[] stateTimerSeconds = toDigits(midlet.gameScreen.timer.seconds);
                this.drawGlyphs(g, this.scoreDigits, 26, 5, true, 10);
                this.drawGlyphs(g, stateTimerMinutes, 58, 5, true, 10);
                this.drawGlyphs(g, separator, 65, 5, true, 10);
                this.drawGlyphs(g, stateTimerSeconds, 72, 5, true, 10);
                this.drawGlyphs(g, this.rivalScoreDigits, 100, 5, true, 10);
                // Entity states 0..4 name an own player through slotIds, and 5..9 name a rival
                // through itemIds[state - heldCount]. heldCount is 5 whenever play runs, because
                // the match starts only then, so 5..9 maps to 0..4.
                if (world.states[10] < 10) {
                    g.setColor(8701148);
                    if (world.states[10] < 5) {
                        g.drawRect(0, screenHeight - 12, 100, 10);
                        drawGlyphs(g, playerResources.records[world.slotIds[world.states[10]]], 2, screenHeight - 10, false, 0);
                    } else {
                        g.drawRect(30, screenHeight - 12, 100, 10);
                        drawGlyphs(g, teamResources.records[world.itemIds[world.states[10] - heldCount]], 32, screenHeight - 10, false, 0);
                    }
                }
                // Only one message is drawn per frame: hint first, then info, then warning.
                if (showingHint) {
                    paintMessage(g, world.stage, 0);
                    break;
                }
                if (showingInfo) {
                    paintMessage(g, infoValue, 1);
                    break;
                }
                if (showingWarning) {
                    paintMessage(g, world.stage, 2);
                }
                break;
            // Team summary: clears the screen, then draws the team header, the stat labels and the
            // stats of row pendingCount.
            case 6:
                g.setColor(0);
                g.fillRect(0, 0, 130, screenHeight);
                g.setColor(8701148);
                g.drawRoundRect(2, 2, 126, 30, 5, 10);
                logoSprite.draw(g, 0, 1, 1, 0);
                this.drawGlyphs(g, textResources.getBytes((short) (38 + selectedIds[0])), 37, 6, false, 88);
                this.paintMenuLabels(g);
                paintSlot(g, pendingCount);
                break;
            case 7:
                // Prompt text in the middle, with the two answers at the bottom left and right to
                // match the left and right keys.
                this.drawGlyphs(g, textResources.records[22], 65, screenHeight >> 1, true, 0);
                this.drawGlyphs(g, textResources.records[24], 10, screenHeight - 10, true, 0);
                this.drawGlyphs(g, textResources.records[23], 120, screenHeight - 10, true, 0);
                break;
            case 8:
                this.drawGlyphs(g, textResources.records[73], 65, screenHeight >> 1, true, 0);
                this.drawGlyphs(g, textResources.records[24], 10, screenHeight - 10, true, 0);
                this.drawGlyphs(g, textResources.records[23], 120, screenHeight - 10, true, 0);
                break;
            case 9:
                // Own-team digits are the default. selectedSlot 1 swaps in the rival's set, so
                // each team has its own fixed set of temp counters.
                byte[] vtDigits = scoreDigits, ptDigits = tempIndexDigits, phaseDigits = tempRowDigits, stageDigits = tempColDigits, totalDigits = tempModeDigits, lastDigits = tempTotalDigits;
                animateBob();
                drawBackground(g, menuScrollX, 0);
                g.setColor(8701148);
                g.drawRoundRect(2, 2, 126, 30, 5, 10);
                if (selectedSlot > -1) {
                    logoSprite.draw(g, selectedSlot, 1, 1, 0);
                    drawGlyphs(g, textResources.getBytes((short) (38 + selectedIds[selectedSlot])), 37, 6, false, 88);
                    if (selectedSlot == 1) {
                        vtDigits = rivalScoreDigits;
                        ptDigits = tempLevelDigits;
                        phaseDigits = tempCountDigits;
                        stageDigits = tempSlotDigits;
                        totalDigits = tempKindDigits;
                        lastDigits = tempFlagDigits;
                    }
                    drawGlyphs(g, vtDigits, 100, 52, false, 0);
                    drawGlyphs(g, ptDigits, 100, 62, false, 0);
                    drawGlyphs(g, phaseDigits, 100, 72, false, 0);
                    drawGlyphs(g, stageDigits, 100, 82, false, 0);
                    drawGlyphs(g, totalDigits, 100, 92, false, 0);
                    drawGlyphs(g, lastDigits, 100, 102, false, 0);
                    paintMenuLabels(g);

                } else paintStats(g);
                break;
        }
    }

    /**
     * Six stat labels 10 px apart from y 52. In state 6 the first is skipped because paintSlot
     * writes the player's name at y 52. The left softkey label appears only once there is a
     * previous page.
     */
    private final void paintMenuLabels(Graphics g) {
        int margin = 8;
        if (screenState != 6) {
            drawGlyphs(g, textResources.records[0x4c], 16, 0x34, false, 0);
        }
        drawGlyphs(g, textResources.records[0x4d], 16, 0x3e, false, 0);
        drawGlyphs(g, textResources.records[0x4e], 16, 0x48, false, 0);
        drawGlyphs(g, textResources.records[0x4f], 16, 0x52, false, 0);
        drawGlyphs(g, textResources.records[0x51], 16, 0x5c, false, 0);
        drawGlyphs(g, textResources.records[0x50], 16, 0x66, false, 0);
        drawGlyphs(g, okLabel, 106, ACBMIDlet.screenHeight - margin * 2, true, 0);
        if (pendingCount > 0) {
            drawGlyphs(g, altLabel, margin, ACBMIDlet.screenHeight - margin * 2, false, 0);
        }
    }

    /**
     * Reuses five temp digit fields for the chosen row, which overwrites the values the state-9
     * summary uses. The fill clears the name line, and the name is read by row index, 0..7.
     */
    private final void paintSlot(Graphics g, int slot) {
        tempIndexDigits = toDigits(slotLevels[slot]);
        tempRowDigits = toDigits(slotTypes[slot]);
        tempColDigits = toDigits(slotCounts[slot]);
        tempModeDigits = toDigits(slotStates[slot]);
        tempTotalDigits = toDigits(slotFlags[slot]);
        g.fillRect(2, 49, 126, 10);
        drawGlyphs(g, playerResources.records[slot], 16, 52, false, 0);
        drawGlyphs(g, tempIndexDigits, 100, 62, false, 0);
        drawGlyphs(g, tempRowDigits, 100, 72, false, 0);
        drawGlyphs(g, tempColDigits, 100, 82, false, 0);
        drawGlyphs(g, tempModeDigits, 100, 92, false, 0);
        drawGlyphs(g, tempTotalDigits, 100, 102, false, 0);
    }

    /**
     * Round number and a two-glyph suffix chosen for rounds 2, 3 and 4. Any other round uses the
     * default pair. Both teams' logos, names and scores follow.
     */
    private final void paintStats(Graphics gfx) {
        int offsetX = 2;
        byte[] rd7 = new byte[]{28, 29};
        byte[] ord2 = new byte[]{23, 13};
        byte[] ord3 = new byte[]{27, 13};
        byte[] ord4 = new byte[]{29, 17};
        // roundCount goes in as a glyph index directly.
        byte[] rd = new byte[]{(byte) roundCount};
        byte[] roundTitle = rd7;
        logoSprite.draw(gfx, 2, offsetX, offsetX, 0);
        drawGlyphs(gfx, rd, 57, 16, false, 88);
        if (roundCount == 2) {
            roundTitle = ord2;
        } else if (roundCount == 3) {
            roundTitle = ord3;
        } else if (roundCount == 4) {
            roundTitle = ord4;
        }
        drawGlyphs(gfx, roundTitle, 62, 16, false, 88);
        drawGlyphs(gfx, textResources.records[82], 37, 16, false, 98);
        logoSprite.draw(gfx, 0, 90, 43, 0);
        drawGlyphs(gfx, textResources.getBytes((short) (38 + selectedIds[0])), 6, 43, false, 86);
        drawGlyphs(gfx, toDigits(goals), 30, 62, true, 0);
        logoSprite.draw(gfx, 1, 6, 80, 0);
        drawGlyphs(gfx, textResources.getBytes((short) (38 + selectedIds[1])), 42, 80, false, 86);
        drawGlyphs(gfx, toDigits(rivalGoals), 60, 99, true, 0);
        drawGlyphs(gfx, okLabel, 115, ACBMIDlet.screenHeight - 10, true, 0);
    }

    /**
     * Returns tens and ones of value. Zero or negative values give {0, 0}, and only the last two
     * digits survive. For example, 47 gives {4, 7}, 5 gives {0, 5} and 123 gives {2, 3}.
     */
    private final byte[] toDigits(int value) {
        byte[] digit = {0, 0};
        if (value > 0) {
            digit[1] = (byte) (value % 10);
            if (value > 9) {
                digit[0] = (byte) ((value / 10) % 10);
            }
        }
        return digit;
    }
/**
 * Draws the string centred on x with its bottom at y. A black copy one pixel up and left goes down
 * first, plus one down and right when shadow is set, then the white text on top.
 */
public final void drawShadowText(Graphics g, String s, int x, int y, boolean shadow) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // dibujar sombra simple
        g.setColor(0x000000);
        g.drawString(s, x - 1, y - 1, Graphics.HCENTER | Graphics.BOTTOM);
        if (shadow) {
            g.drawString(s, x + 1, y + 1, Graphics.HCENTER | Graphics.BOTTOM);
        }
        // dibujar texto principal
        g.setColor(0xFFFFFF);
        g.drawString(s, x, y, Graphics.HCENTER | Graphics.BOTTOM);
    }
    /**
     * Draws glyph indices left to right, frameWidth apart. Centring counts every entry, break
     * codes included.
     */
    public static final void drawGlyphs(Graphics g, byte[] glyphs, int startX, int startY, boolean centered, int maxWidth) {
        // el código 100 marca un espacio o salto de línea
        int breakCode = 100;
        int count = glyphs.length;
        int lineGap = 2, glyphIndex = 0, xOffset = 0, yOffset = 0;
        // A maxWidth of 0 means the full 130 px width.
        if (maxWidth == 0) {
            maxWidth = 130;
        }
        if (centered) {
            xOffset = -(count * alphabetFont.frameWidth) >> 1;
        }
        boolean fullWidth = false;
        // Wrapping happens only when the whole run is wider than maxWidth. Otherwise every break
        // code is just a one-cell space.
        if (count * alphabetFont.frameWidth > maxWidth) {
            fullWidth = true;
        }
        for (int i = 0; i < count; i++) {
            if (glyphs[i] != breakCode) {
                alphabetFont.draw(g, glyphs[i], startX + (glyphIndex * alphabetFont.frameWidth) + xOffset, startY + yOffset, 0);
                glyphIndex++;
            } else {
                // On a wrap, the next line starts frameHeight + 2 lower and is re-centred on the
                // glyphs still to come. Once the rest fits, later breaks become spaces. For
                // example, with 6-px glyphs and maxWidth 100, a 20-entry run (120 px) wraps at its
                // first break, and stops wrapping once fewer than about 17 entries remain.
                if (fullWidth) {
                    glyphIndex = 0;
                    yOffset += lineGap + alphabetFont.frameHeight;
                    if (((count - i) * alphabetFont.frameWidth) < maxWidth) {
                        fullWidth = false;
                    }
                    if (centered) {
                        xOffset = -((count - i) * alphabetFont.frameWidth) >> 1;
                    }
                } else {
                    glyphIndex++;
                }
            }
        }
    }

    /**
     * The two court halves are drawn 278 px apart and both shifted left by 52. A black strip first
     * covers the bottom 3 px.
     */
    public final void drawBackground(Graphics g, int scrollX, int scrollY) {
        int boardWidth = 278, leftShift = 52;
        g.setColor(0);
        g.fillRect(0, ACBMIDlet.screenHeight - 3, 130, 20);
        g.drawImage(leftPitchImage, -scrollX - leftShift, -scrollY, Graphics.TOP | Graphics.LEFT);
        // The right half starts 278 px after the left, and both move with the same scroll, so they
        // join into one court.
        g.drawImage(rightPitchImage, boardWidth - scrollX - leftShift, -scrollY, Graphics.TOP | Graphics.LEFT);
    }
    /**
     * Number of players currently in the formation list. It starts at 5, drops to 4 while one is
     * held, and doubles as the offset from entity index to itemIds.
     */
    public static byte heldCount = 5;

    private final void paintFormation(Graphics graphics) {
        int rowHeight=10;
        animateBob();
        drawBackground(graphics, menuScrollX, 0);
        graphics.setColor(8701148);
        graphics.drawRoundRect(2, 2,130 - 4, 30, 5, 10);
        logoSprite.draw(graphics, 0, 1, 1, 0);
        // Rows start a quarter of the screen down and are 10 px apart. The cursor row gets an
        // 83-px highlight, and occupied rows get an 80-px fill in alternating colours. Empty rows
        // other than the cursor row are left unfilled.
        for (byte index = 0; index < 8; index++) {
            if (index == cursorRow) {
                graphics.setColor(10027008);
                graphics.fillRect(1, (ACBMIDlet.screenHeight >> 2) + rowHeight * index + 1, 83, 10);
            } else if (index % 2 == 0) {
                graphics.setColor(255);
            } else {
                graphics.setColor(153);
            }
            if (teamSlots[index] > 0) {
                graphics.fillRect(1, (ACBMIDlet.screenHeight >> 2) + rowHeight * index + 1, 80, 10);
            }
        }
        graphics.setColor(10027008);
        graphics.drawRoundRect(83, ACBMIDlet.screenHeight >> 2, 45, 85, 5, 10);
        // Names are drawn by row index for all eight rows, whether or not a row holds a player.
        for (int index = 0; index < 8; index++) {
            drawGlyphs(graphics, playerResources.records[index], 2, (ACBMIDlet.screenHeight >> 2) + rowHeight * index + 5, false, 0);
        }
        graphics.setColor(16777215);
        drawGlyphs(graphics, textResources.records[62], 85, (ACBMIDlet.screenHeight >> 2) + 2, false, 0);
        // Three ratings for the row under the cursor come from records 8..15 of the player table.
        // Each value is drawn as that many arrow glyphs.
        for (byte index = 0; index < playerResources.records[cursorRow + 8][0]; index++) {
            drawGlyphs(graphics, arrowGlyph, 85 + 7 * index, (ACBMIDlet.screenHeight >> 2) + 15, false, 0);
        }
        drawGlyphs(graphics, textResources.records[63], 85, (ACBMIDlet.screenHeight >> 2) + 31, false, 0);
        for (byte index = 0; index < playerResources.records[cursorRow + 8][1]; index++) {
            drawGlyphs(graphics, arrowGlyph, 85 + 7 * index, (ACBMIDlet.screenHeight >> 2) + 44, false, 0);
        }
        drawGlyphs(graphics, textResources.records[64], 85, (ACBMIDlet.screenHeight >> 2) + 60, false, 0);
        for (byte index = 0; index < playerResources.records[cursorRow + 8][2]; index++) {
            drawGlyphs(graphics, arrowGlyph, 85 + 7 * index, (ACBMIDlet.screenHeight >> 2) + 73, false, 0);
        }
    }

    /**
     * Scrolls the background back and forth one pixel per frame between -43 and 466 - 130 - 43 =
     * 293. The initial -62 lies below that range, and it simply climbs into it because bobUp
     * starts true.
     */
    private final void animateBob() {
        int lowerOffSet=43;
        int upperOffSet=466;
        if (bobUp) {
            menuScrollX++;
            if (menuScrollX >= (upperOffSet - 130 - lowerOffSet)) {
                bobUp = false;
            }
        } else {
            menuScrollX--;
            if (menuScrollX <= -lowerOffSet) {
                bobUp = true;
            }
        }
    }

    /**
     * Shows a boxed message for 25 frames, then clears all three message flags so play resumes.
     * index below 5 refers to a player slot; 5 and above refers to a rival.
     */
    private final void paintMessage(Graphics graphics, int index, int type) {
        // The box sits 33 px above the bottom of the screen. Entity indexes below 5 read the
        // player name and its quantity, and the rest read the rival name and value at index -
        // heldCount and use logo frame 1.
        int warningTime = 25, boxTop = ACBMIDlet.screenHeight - 32 - 1;
        int logoFrame = 0;
        byte[] shootIcons = new byte[]{25, 29, 28};
        graphics.setColor(8701148);
        graphics.drawRoundRect(3, boxTop + 2, 123, 49, 8, 16);
        if (messageFrames < warningTime) {
            int valueToDraw;
            if (index < 5) {
                drawGlyphs(graphics, playerResources.records[world.slotIds[index]], 35, boxTop + 10, false, 0);
                valueToDraw = quantities[world.slotIds[index]];
            } else {
                drawGlyphs(graphics, teamResources.records[world.itemIds[index - heldCount]], 35, boxTop + 10, false, 0);
                valueToDraw = values[world.itemIds[index - heldCount]];
                logoFrame = 1;
            }
            logoSprite.draw(graphics, logoFrame, 1, boxTop, 0);
            byte[] valueDigits = toDigits(valueToDraw);
            // Type 0 shows a number followed by three fixed glyphs, type 1 shows text record 74
            // and type 2 shows text record 75.
            if (type == 0) {
                drawGlyphs(graphics, valueDigits, 35, boxTop + 20, false, 0);
                drawGlyphs(graphics, shootIcons, 55, boxTop + 20, false, 0);
            } else if (type == 1) {
                drawGlyphs(graphics, textResources.records[74], 35, boxTop + 20, false, 0);
            } else if (type == 2) {
                drawGlyphs(graphics, textResources.records[75], 35, boxTop + 20, false, 0);
            }
            messageFrames++;
        } else {
            // On the 26th frame only the frame is drawn, and the counter and all three flags
            // reset, so the next message starts again from frame 0.
            messageFrames = 0;
            showingHint = false;
            showingInfo = false;
            showingWarning = false;
        }
    }
}
