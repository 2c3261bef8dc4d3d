/*
 * Drives the screens shown before and between matches as a state machine held in state: splash,
 * menu, paged text, about, scrolling credits, high score, exit prompt, pick choice, minutes
 * choice, loading and game over. handleKey routes each key by state, either switching state
 * directly or going through confirm, goBack, activate, nextItem and previousItem, and paint draws
 * whichever state is current. Choices flow into static fields of PlayScreen (selectedIds,
 * savedIds, noSave, the resource tables, logoSprite) and into the midlet's main screen, while
 * settings and progress go through SaveStore. The constructor reads PlayScreen.textResources, so
 * that table must be loaded first.
 */
package game;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

class StateScreen {


    private final ACBMIDlet midlet;
    public byte state;
    /**
     * Each is a one-glyph string for drawGlyphs, drawn above and below the value being chosen.
     */
    private static final byte[] arrowLeft = {60},
            arrowRight = {61};
    /**
     * Holds the value being shown, from 0 to 17; it also selects text 38 + pick as the name that
     * is drawn.
     */
    public static short pick = 0;
    /**
     * Holds the rows of the credits scroll, built when the credits item is activated.
     */
    private byte[][] scrollRows = null;
    /**
     * Index into timeOptions; it wraps in both directions in nextItem and previousItem, so it
     * stays between 0 and 2.
     */
    public byte timeIndex = 0;
    /**
     * Selects which selectedIds entry confirm writes. In noSave mode it goes from 0 to 1 and back
     * to 0 when moving on; otherwise it stays 0.
     */
    public byte slot = 0;
    public byte[][] slotsA = new byte[7][],
            slotsB = new byte[7][],
            slotsC = new byte[7][],
            slotsD = new byte[7][];
    /**
     * Cleared after chooseRandomId runs in the minutes state, and set again by going back to the
     * pick state.
     */
    private boolean firstLoad = true;
    /**
     * Set when the splash is left; loadSettings then starts menu music.
     */
    public static boolean pendingSave = false;
    public byte[] timeOptions = {2, 3, 5};
    /**
     * Either this or saveFound enables menu item 0 on every menu key.
     */
    public boolean unlocked = false;
    /**
     * When true, the constructor loads the menu background at once; otherwise it first comes from
     * paintSplash.
     */
    public boolean largeScreen = false;

    /**
     * Menu item i shows menuLabels[i], except items 5 and 6, whose text paint takes from
     * labelBytes instead. Items 0 and 8 start disabled until a save or a score is found, so the
     * initial selected value of 1 lands on an enabled item.
     */
    StateScreen(ACBMIDlet mid, boolean largeScreen) {
        PlayScreen.logoSprite = new SpriteSheet("logos", 3, 0, 0, 19, 32, 32, false, PlayScreen.savedIds);

        this.largeScreen = largeScreen;
        if (this.largeScreen) {
            try {
                background = Image.createImage("/acb/png/ss.png");
            } catch (IOException ex) {
                ex.printStackTrace();
                background = null;
            }
        }

        midlet = mid;
        menuLabels[0] = PlayScreen.textResources.getBytes((short) 0);
        itemEnabled[0] = false;
        menuLabels[1] = PlayScreen.textResources.getBytes((short) 1);
        itemEnabled[1] = true;
        menuLabels[2] = PlayScreen.textResources.getBytes((short) 17);
        itemEnabled[2] = true;
        menuLabels[3] = PlayScreen.textResources.getBytes((short) 2);
        itemEnabled[3] = true;
        menuLabels[4] = PlayScreen.textResources.getBytes((short) 3);
        itemEnabled[4] = true;

        menuLabels[5] = PlayScreen.textResources.getBytes((short) 9);
        itemEnabled[5] = true;
        menuLabels[6] = PlayScreen.textResources.getBytes((short) 10);
        itemEnabled[6] = false;
        menuLabels[7] = PlayScreen.textResources.getBytes((short) 6);
        itemEnabled[7] = true;

        menuLabels[9] = PlayScreen.textResources.getBytes((short) 7);
        itemEnabled[9] = true;
        menuLabels[8] = PlayScreen.textResources.getBytes((short) 8);
        itemEnabled[8] = false;


    }

    /**
     * Each read has its own try, so one failed record does not stop the rest. Flags 3, 2 and 1
     * feed musicOn, sfxOn and saveFound, and ints 6 and 5 feed bestScore and score. The selection
     * starts on item 0 when a save exists and on item 1 otherwise.
     */
    public final void loadSettings() {
        // Central catch-based loadings
        try {
            SaveStore.musicOn = SaveStore.isFlagSet(3);

        } catch (Exception e) {
        }
        try {

            SaveStore.sfxOn = SaveStore.isFlagSet(2);
        } catch (Exception e) {
        }

        try {
            saveFound = SaveStore.isFlagSet(1);
            itemEnabled[0] = saveFound;

        } catch (Exception e) {
            itemEnabled[0] = false;
            invSelected = 0;
            selected = 1;
        }

        try {
            bestScore = SaveStore.loadInt(6);

        } catch (Exception e) {
            bestScore = 0;
        }
        try {
            score = SaveStore.loadInt(5);

        } catch (Exception e) {
            score = 0;
        }

        if (saveFound) {
            selected = 0;
        } else {
            selected = 1;
        }

        if (score > 0) {
            itemEnabled[8] = true;
        } else {
            itemEnabled[8] = false;
        }

        if (pendingSave) {
            SoundManager.playMusic((byte) 0, 0);
        }

    }

    /**
     * The splash waits for key 5, states 1 and 8 return to the menu on any key, and game over may
     * store a new score; every other state goes through the key map below. Up calls nextItem and
     * down calls previousItem. A repaint follows every key, whichever state handled it.
     */
    public final void handleKey(int keyCode) {



        switch (state) {

            case stateSplash:
                if (Canvas.KEY_NUM5 == keyCode) {
                    state = stateMenu;
                    pendingSave = true;
                    SoundManager.playMusic((byte) 0, 0);
                }
                break;
            case 1:
            case 8:
                state = stateMenu;
                break;
            // Example: with score 40, a baseHeight of 55 saves 55 to record 5 and shows the high
            // score screen, while a baseHeight of 30 goes straight to the menu.
            case stateGameOver:
                if (midlet.mainScreen.baseHeight > score) {
                    SaveStore.saveInt(5, midlet.mainScreen.baseHeight);
                    score = midlet.mainScreen.baseHeight;
                    state = stateHighScore;
                } else {
                    state = stateMenu;
                }
                break;
            default:

                // Recomputed on each key, so changes to unlocked, saveFound or score made since
                // loading show up in the menu.
                itemEnabled[0] = unlocked || saveFound;
                if (score > 0) {
                    itemEnabled[8] = true;
                }
                // Key code -1 is kept out of the confirm test so it always reaches goBack.
                if (keyCode == -4 || Canvas.KEY_NUM6 == keyCode || (keyCode != -1 && Canvas.RIGHT == midlet.gameScreen.mapKey(keyCode))) {
                    confirm();
                } else if (keyCode == -1 || Canvas.KEY_NUM4 == keyCode || Canvas.LEFT == midlet.gameScreen.mapKey(keyCode)) {
                    goBack();
                } else if (Canvas.KEY_NUM5 == keyCode || Canvas.FIRE == midlet.gameScreen.mapKey(keyCode)) {
                    activate();
                } else if (Canvas.UP == midlet.gameScreen.mapKey(keyCode) || Canvas.KEY_NUM2 == keyCode) {
                    nextItem();
                } else if (Canvas.DOWN == midlet.gameScreen.mapKey(keyCode) || Canvas.KEY_NUM8 == keyCode) {
                    previousItem();
                }
                break;
        }
        midlet.gameScreen.repaint();
    }
    public boolean endOfList = false;

    /**
     * Picks the on or off text for the music item (4 or 9) or the sound item (5 or 10) from the
     * flag passed in.
     */
    private byte[] labelBytes(boolean enabled, boolean isMusic) {
        if (isMusic) {
            return PlayScreen.textResources.getBytes((short) (enabled ? 4 : 9));
        }
        return PlayScreen.textResources.getBytes((short) (enabled ? 5 : 10));
    }

    /**
     * Moves forward from the current state; states that are not listed ignore the key.
     */
    private void confirm() {
        switch (state) {
            // Pages forward until paint has met a short page and set endOfList, then leaves for
            // the menu.
            case 3:
                if (endOfList == false) {
                    page++;
                } else {
                    state = stateMenu;
                }
                break;
            case stateExitPrompt:
                SoundManager.stopMusic();
                midlet.quit();
                break;
            // In noSave mode both selectedIds entries are chosen here, slot 0 and then slot 1.
            // Otherwise only entry 0 is set, and entry 1 is left to chooseRandomId in the minutes
            // state.
            case stateTeamPick:

                PlayScreen.selectedIds[slot] = pick;
                if (PlayScreen.noSave) {
                    if (slot > 0) {
                        state = stateTimer;
                        slot = 0;
                    } else {

                        slot++;
                    }
                } else {
                    state = stateTimer;
                }
                break;
            case stateTimer:


                // playerResources is loaded before the chooseRandomId call and teamResources after
                // it, so selectedIds[1] is read only once that call has run.
                PlayScreen.playerResources = new ResourceTable("/acb/dat/eq_" + PlayScreen.selectedIds[0] + ".dat", false);
                if (!PlayScreen.noSave) {
                    // firstLoad makes chooseRandomId run once per own pick, not on every
                    // return to this state.
                    if (firstLoad) { //is first load

                        midlet.mainScreen.chooseRandomId(invSelected);
                        firstLoad = false;
                    }
                }
                PlayScreen.teamResources = new ResourceTable("/acb/dat/eq_" + PlayScreen.selectedIds[1] + ".dat", false);
                // The SpriteSheet built next is given savedIds, so the copy must happen first.
                for (byte zi = 0; zi < 2; zi++) {
                    PlayScreen.savedIds[zi] = PlayScreen.selectedIds[zi];
                }

                PlayScreen.logoSprite = new SpriteSheet("logos", 3, 0, 0, 19, 32, 32, false, PlayScreen.savedIds);
                // matchMinutes receives the chosen minutes (2, 3 or 5), not the index.
                midlet.mainScreen.matchMinutes = midlet.menu.timeOptions[midlet.menu.timeIndex];
                state = stateLoading;
                break;
            // Starts the match: the timer is unpaused at 100 ms ticks, state returns to the menu,
            // mainScreen is reset, and the game screen is switched to state 1.
            case stateLoading:
                midlet.gameScreen.timer.paused = false;
                midlet.gameScreen.timer.tickMillis = 100;
                state = stateMenu;
                midlet.mainScreen.reset();
                midlet.gameScreen.state = 1;
                SoundManager.playMusic((byte) 1, 0);
                break;
        }
    }

    private void goBack() {
        switch (state) {
            // Pages back and returns to the menu from page 0. endOfList is cleared because the
            // previous page is full.
            case 3:
                endOfList = false;
                if (page > 0) {
                    page--;
                } else {
                    page = 0;
                    state = stateMenu;
                }
                break;
            case stateAboutScreen:
            case stateExitPrompt:
                state = stateMenu;
                break;
            case stateCreditsScreen:
            case stateHighScore:

                state = stateMenu;
                // Leaving credits or high score restores the menu label (tickMillis 75, paused) and
                // restarts menu music from the start.
                midlet.gameScreen.timer.tickMillis = 75;
                midlet.gameScreen.timer.paused = true;
                SoundManager.stopMusic();
                SoundManager.playMusic((byte) 0, 0);

                break;
            // The menu background is reloaded below because activate cleared it on entering this
            // state and paintImage draws it.
            case stateTeamPick:

                if (PlayScreen.noSave) {
                    if (slot > 0) {
                        slot--;
                        // Coming back to slot 0 shows the value already stored there.
                        pick = PlayScreen.selectedIds[0];
                    } else {
                        state = stateMenu;
                    }
                } else {
                    state = stateMenu;
                }
                {
                    try {
                        this.background = Image.createImage("/acb/png/ss.png");
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        background = null;
                    }


                }
                break;
            case stateTimer:
                // firstLoad is set so that the next confirm from the minutes state runs
                // chooseRandomId again.
                pick = PlayScreen.selectedIds[0];
                state = stateTeamPick;
                firstLoad = true;
                break;
            case stateLoading:
                // Going back from the loading screen is only allowed in round 0, matching
                // paint, which shows the back label only then.
                if (midlet.mainScreen.campaignRound == 0) {
                    state = stateTimer;
                }
                break;
        }
    }
    private Image background;

    /**
     * In the menu it steps forward with wraparound and skips disabled items. Item 1 is enabled in
     * the constructor and no method here clears it, so the loop always ends. Example: from item 7
     * with item 8 disabled it lands on 9, and from 9 it wraps to 0 if that item is enabled, or
     * else to 1.
     */
    private void nextItem() {
        switch (state) {
            case stateMenu:
                do {
                    selected++;
                    if (selected == itemEnabled.length) {
                        selected = 0;
                    }
                } while (itemEnabled[selected] == false);
                break;
            case stateTimer:
                timeIndex++;
                if (timeIndex > timeOptions.length - 1) {
                    timeIndex = 0;
                }
                break;
            case stateTeamPick:

                // Nothing is skipped here; in slot 1 of noSave mode, paint moves pick past the
                // value in the first entry.
                pick++;
                if (pick > 17) {
                    pick = 0;
                }
                break;
        }
    }

    /**
     * Mirrors nextItem, stepping backward with wraparound.
     */
    private void previousItem() {
        switch (state) {
            case stateMenu:
                do {
                    selected--;
                    if (selected < 0) {
                        selected = itemEnabled.length - 1;
                    }
                } while (itemEnabled[selected] == false);
                break;
            case stateTeamPick:

                // Skips whatever selectedIds[0] holds; on a fresh noSave run that is -1, so
                // nothing is skipped. At most one of the 18 values is skipped, so the loop ends.
                // Example: pick 4 with selectedIds[0] at 3 lands on 2.
                if (PlayScreen.noSave) {
                    do {
                        pick--;

                        if (pick < 0) {
                            pick = 17;
                        }
                    } while (pick == PlayScreen.selectedIds[0]);
                } else {
                    pick--;


                    if (pick < 0) {
                        pick = 17;
                    }
                }
                break;

            // Example: index 0 wraps to 2, the last of the three options.
            case stateTimer:
                timeIndex--;
                if (timeIndex < 0) {
                    timeIndex = (byte) (timeOptions.length - 1);
                }
                break;
        }
    }
    public boolean saveFound = false, idle = true;

    /**
     * Acts only on the menu item in selected, and does nothing in stateLocked.
     */
    private void activate() {
        if (state != stateLocked) {

            if (state == stateMenu) {
                switch (selected) {
                    case 0:

                        {
                            // Resumes saved progress. The stored round, first id and minutes are
                            // applied, chooseRandomId is called with the round, and only then are
                            // the tables for both selectedIds entries loaded, so entry 1 is read
                            // after that call.
                            background = null;
                            PlayScreen.noSave = false;

                            idle = false;
                            // If loading the progress record fails, zeros are used: round 0, id 0, 0
                            // minutes. The layout is {round, first id, minutes}.
                            byte[] load = {0, 0, 0};
                            try {
                                load = SaveStore.loadProgress();

                            } catch (RecordStoreException ex) {
                                ex.printStackTrace();
                            }
                            PlayScreen.selectedIds[0] = (short) load[1];
                            midlet.mainScreen.campaignRound = load[0];
                            midlet.mainScreen.chooseRandomId(load[0]);
                            midlet.mainScreen.matchMinutes = load[2];
                            PlayScreen.playerResources = new ResourceTable("/acb/dat/eq_" + PlayScreen.selectedIds[0] + ".dat", false);
                            PlayScreen.teamResources = new ResourceTable("/acb/dat/eq_" + PlayScreen.selectedIds[1] + ".dat", false);
                            for (byte zi = 0; zi < 2; zi++) {
                                PlayScreen.savedIds[zi] = PlayScreen.selectedIds[zi];
                            }


                            PlayScreen.logoSprite = new SpriteSheet("logos", 3, 0, 0, 19, 32, 32, true, PlayScreen.savedIds);

                            state = stateLoading;
                        }
                        break;

                    // Starts noSave mode, in which both entries are picked by hand. The value -1
                    // keeps previousItem from skipping any value in slot 0.
                    case 1:
                        PlayScreen.selectedIds[0] = -1;
                        PlayScreen.noSave = true;
                        idle = false;
                        state = stateTeamPick;
                        background = null;
                        break;
                    // Starts over: round 0, save flag 1 cleared and the stored records reset;
                    // entry 1 is chosen later by chooseRandomId.
                    case 2:
                        PlayScreen.noSave = false;
                        invSelected = 0;
                        idle = false;
                        state = stateTeamPick;
                        background = null;

                        midlet.mainScreen.campaignRound = 0;
                        SaveStore.setFlag(1, false);
                        saveFound = false;
                        try {
                            SaveStore.resetRecords();
                        } catch (RecordStoreException ex) {
                            ex.printStackTrace();
                        }
                        break;

                    case 3:
                        state = 3;
                        page = 0;
                        endOfList = false;
                        break;

                    case 4:
                        state = stateAboutScreen;
                        break;
                    // Toggles flag 3, and turning music off also stops what is playing.
                    case 5:
                        if (SaveStore.musicOn) {
                            SaveStore.setFlag(3, false);
                            SoundManager.stopMusic();

                        } else {
                            SaveStore.setFlag(3, true);
                        }
                        break;
                    case 6:

                        if (SaveStore.sfxOn) {
                            SaveStore.setFlag(2, false);
                        } else {
                            SaveStore.setFlag(2, true);
                        }
                        break;
                    // Builds 15 credit rows from text records, using the one-byte row {100} as a
                    // spacer. It starts the scroll at offset 45 and unpauses the timer at 100 ms,
                    // so repaints keep the scroll moving.
                    case 7:
                        scrollRows = new byte[15][];
                        byte[] spacerRow = {100};

                        scrollRows[0] = PlayScreen.textResources.records[65];
                        scrollRows[1] = spacerRow;
                        scrollRows[2] = PlayScreen.textResources.records[32];
                        scrollRows[3] = PlayScreen.textResources.records[67];
                        scrollRows[4] = PlayScreen.textResources.records[31];
                        scrollRows[5] = PlayScreen.textResources.records[69];
                        scrollRows[6] = spacerRow;

                        scrollRows[7] = PlayScreen.textResources.records[33];
                        scrollRows[8] = PlayScreen.textResources.records[70];
                        scrollRows[9] = PlayScreen.textResources.records[71];
                        scrollRows[10] = PlayScreen.textResources.records[34];
                        scrollRows[11] = PlayScreen.textResources.records[32];
                        scrollRows[12] = PlayScreen.textResources.records[66];
                        scrollRows[13] = spacerRow;
                        scrollRows[14] = PlayScreen.textResources.records[68];
                        state = stateCreditsScreen;
                        labelScroll = 45;
                        midlet.gameScreen.timer.paused = false;
                        midlet.gameScreen.timer.tickMillis = 100;
                        SoundManager.playMusic((byte) 2, 0);
                        break;
                    // Unpauses the timer so the screen keeps repainting while the score is shown.
                    case 8:
                        state = stateHighScore;
                        midlet.gameScreen.timer.paused = false;
                        midlet.gameScreen.timer.tickMillis = 100;
                        break;
                    case 9:
                        state = stateExitPrompt;
                        break;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * States 1, 3 and 8 have no named constant and appear as literals in the switches.
     */
    private static final byte stateSplash = 0,
            stateMenu = 2,
            stateHighScore = 6,
            stateCreditsScreen = 5,
            stateTeamPick = 12,
            stateExitPrompt = 11,
            stateGameOver = 9,
            stateAboutScreen = 4,
            stateLoading = 14,
            stateTimer = 13,
            stateLocked = 15;
    /**
     * score holds the value kept in SaveStore int 5, which game over compares with baseHeight.
     * selected is the menu item index, from 0 to 9.
     */
    public int score = 0, labelOffset = -32, selected = 1;
    public int invSelected = 0;
    public int bestScore = 0;
    public int maxSlots = 3;
    /**
     * Page of the state 3 text, at six lines per page.
     */
    private int page = 0;
    /**
     * Marks which of the ten menu items can be selected; nextItem and previousItem skip false
     * entries.
     */
    public boolean[] itemEnabled = new boolean[10];
    private byte[][] menuLabels = new byte[10][];
    public int menuTop = 0, marker = 0;
    public Random rng = new Random();
    /**
     * Credits scroll offset in pixels, raised by 2 on each paint of the credits.
     */
    private int labelScroll = 0;

    /**
     * The layout assumes a width of 130 pixels, while heights come from ACBMIDlet.screenHeight.
     * pageNext and nextLabel are the back and forward labels drawn at the bottom left and bottom
     * right.
     */
    public final void paint(Graphics g) {
        int screenWidth = 130,
                screenHeight = ACBMIDlet.screenHeight,
                scoreY = 38,
                separation = 5, //standard interline separation
                pageX = 4;
        byte[] pageNext = PlayScreen.altLabel,
                nextLabel = PlayScreen.okLabel;

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0xFFFFFF);
        switch (state) {
            case stateSplash:
                paintSplash(g);
                break;
            case 1:
                paintImage(g);
                break;

            case stateMenu:
                paintImage(g);


                byte[] label;
                {


                    // Items 5 and 6 show their current on or off text instead of the stored label.
                    if (selected == 5) {
                        label = labelBytes(SaveStore.musicOn, true);
                    } else if (selected == 6) {
                        label = labelBytes(SaveStore.sfxOn, false);
                    } else {
                        label = menuLabels[selected];
                    }
                    // The arrows sit 9 pixels above and below the label, which is centred 5 pixels
                    // below mid-screen.
                    PlayScreen.drawGlyphs(g, arrowLeft, screenWidth / 2, screenHeight / 2 + 5 - 9, true, 0);
                    PlayScreen.drawGlyphs(g, label, screenWidth / 2, screenHeight / 2 + 5, true, 0);
                    PlayScreen.drawGlyphs(g, arrowRight, screenWidth / 2, screenHeight / 2 + 5 + 9, true, 0);
                }

                break;
            case stateAboutScreen:
                PlayScreen.drawGlyphs(g, PlayScreen.textResources.getBytes((short) 15), screenWidth >> 1, 30, true, 0);
                PlayScreen.drawGlyphs(g, PlayScreen.textResources.getBytes((short) 14), screenWidth >> 1, 30 + 12, true, 0);
                PlayScreen.drawGlyphs(g, PlayScreen.textResources.getBytes((short) 25), screenWidth >> 1, 30 + 24, true, 0);
                PlayScreen.drawGlyphs(g, PlayScreen.textResources.getBytes((short) 26), screenWidth >> 1, 30 + 36, true, 0);
                PlayScreen.drawGlyphs(g, PlayScreen.textResources.getBytes((short) 11), screenWidth >> 1, 30 + 48, true, 0);
                PlayScreen.drawGlyphs(g, PlayScreen.textResources.getBytes((short) 29), screenWidth >> 1, 30 + 60, true, 0);
                PlayScreen.drawGlyphs(g, pageNext, 5, screenHeight - 10, false, 0);
                break;

            case stateTeamPick:
                g.setColor(0x84C4DC);
                g.drawRoundRect(2, 2, 126, 30, 5, 10);
                PlayScreen.logoSprite.draw(g, 2, 2, 2, 0);

                if (slot == 0) {
                    PlayScreen.drawGlyphs(g, PlayScreen.textResources.getBytes((short) 18), 34, 16, false, 0);
                } else {
                    PlayScreen.drawGlyphs(g, PlayScreen.textResources.getBytes((short) 19), 34, 16, false, 0);
                }

                // the second player cannot take the first player's pick
                if (PlayScreen.noSave && slot > 0) {
                    // Because pick changes here, the value confirm stores is the one shown and
                    // never the first entry's value. Example: with a first value of 17, a pick of
                    // 17 moves to 0.
                    if (pick == PlayScreen.selectedIds[0]) {
                        pick++;
                        if (pick > 17) {
                            pick = 0;
                        }
                    }
                }
                PlayScreen.drawGlyphs(g, arrowLeft, screenWidth / 2, (screenHeight >> 1) - 9, true, 0);
                // Names start at text 38, so picks 0 to 17 use texts 38 to 55.
                PlayScreen.drawGlyphs(g, PlayScreen.textResources.getBytes((short) (38 + pick)), screenWidth / 2, screenHeight >> 1, true, 0);
                PlayScreen.drawGlyphs(g, arrowRight, screenWidth / 2, (screenHeight >> 1) + 9, true, 0);
                PlayScreen.drawGlyphs(g, pageNext, 5, screenHeight - 10, false, 0);
                PlayScreen.drawGlyphs(g, nextLabel, 115, screenHeight - 10, true, 0);
                break;

            case stateTimer:
                g.setColor(0x84C4DC);
                g.drawRoundRect(2, 2, 126, 30, 5, 10);
                PlayScreen.logoSprite.draw(g, 2, 2, 2, 0);
                PlayScreen.drawGlyphs(g, PlayScreen.textResources.getBytes((short) 21), 37, 11, false, 93);
                PlayScreen.drawGlyphs(g, arrowLeft, screenWidth / 2, (screenHeight >> 1) - 9 - 1, true, 0);
                // Minutes are drawn as plain text, for example 3 min., and not through drawGlyphs.
                g.drawString(timeOptions[timeIndex] + " min.", screenWidth / 2, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
                PlayScreen.drawGlyphs(g, arrowRight, screenWidth / 2, (screenHeight >> 1) + 9 + 2, true, 0);
                PlayScreen.drawGlyphs(g, pageNext, 5, screenHeight - 10, false, 0);
                PlayScreen.drawGlyphs(g, nextLabel, 115, screenHeight - 10, true, 0);
                break;



            case stateHighScore:
                midlet.mainScreen.drawShadowText(g, PlayScreen.textResources.getText((short) 35), (screenWidth >> 1), (screenHeight >> 1), true);
                midlet.mainScreen.drawShadowText(g, "" + score, (screenWidth >> 1), (screenHeight >> 1) + 28, true);
                g.drawString("OK", 4, screenHeight - 4, Graphics.BOTTOM | Graphics.LEFT);
                break;



            case stateExitPrompt:
                PlayScreen.drawGlyphs(g, PlayScreen.textResources.records[22], 65, screenHeight >> 1, true, 0);
                PlayScreen.drawGlyphs(g, PlayScreen.textResources.records[24], 4, screenHeight - 10, false, 0);
                PlayScreen.drawGlyphs(g, PlayScreen.textResources.records[23], 115, screenHeight - 10, false, 0);

                break;

            case 3:
                int linesPerPage = 6;//max lines to show
                int top = 20;
                int lineHeight = 17;

                Vector lines = splitText(new String(PlayScreen.textResources.records[30]));

                for (int k = 0; k < linesPerPage; k++) {


                    if (page * linesPerPage + k < lines.size()) {
                        PlayScreen.drawGlyphs(g, ((String) lines.elementAt(k + page * linesPerPage)).getBytes(), screenWidth / 2, top + lineHeight * k, true, 0);
                    } else {
                        endOfList = true;
                    }
                }


                PlayScreen.drawGlyphs(g, pageNext, 5, screenHeight - 10, false, 0);
                PlayScreen.drawGlyphs(g, nextLabel, 115, screenHeight - 10, true, 0);

                break;

            case stateCreditsScreen:

                int spacing = 15;
                // The logo is drawn while screenHeight - labelScroll is positive, and it rises
                // with the scroll.
                if (screenHeight - labelScroll > 0) {
                    PlayScreen.logoSprite.draw(g, 2, (screenWidth / 2) - (32 / 2), screenHeight - 32 - 5 - labelScroll, 0);

                }
                // Row k sits at screenHeight + 15k - labelScroll and is drawn only while it lies
                // more than 5 pixels below the top and more than 10 above the bottom. With a
                // height of 160 and an offset of 45, row 0 is at 115 and drawn, while row 3 is at
                // 160 and still hidden.
                for (int k = 0; k < scrollRows.length; k++) {
                    if ((screenHeight + k * spacing) - labelScroll - 5 > 0 && screenHeight + k * spacing - labelScroll < screenHeight - 10) {


                        PlayScreen.drawGlyphs(g, scrollRows[k], screenWidth / 2, screenHeight + k * spacing - labelScroll, true, 0);

                    }
                }
                // The scroll advances once per paint, so its speed follows the repaint rate.
                labelScroll += 2;
                PlayScreen.drawGlyphs(g, pageNext, 5, screenHeight - 10, false, 0);

                break;

            case stateLoading:
                g.setColor(0x84C4DC);
                g.drawRoundRect(2, 2, 126, 30, 5, 10);
                PlayScreen.logoSprite.draw(g, 2, 2, 2, 0);




                if (PlayScreen.noSave) {
                    PlayScreen.drawGlyphs(g, PlayScreen.textResources.getBytes((short) 20), 37, 11, false, 93);
                } else {
                    // For a saved game, the heading is text 56 + campaignRound, which starts right
                    // after the 18 pick names.
                    PlayScreen.drawGlyphs(g, PlayScreen.textResources.getBytes((short) (38 + 18 + midlet.mainScreen.campaignRound)), 37, 16, false, 93);
                }

                PlayScreen.logoSprite.draw(g, 0, 90, 43, 0);

                // Each entry's name is text 38 plus its id.
                PlayScreen.drawGlyphs(g, PlayScreen.textResources.getBytes((short) (38 + PlayScreen.selectedIds[0])), 16, 51, false, 83);


                g.drawString("VS", 65, (screenHeight >> 1) + 5, Graphics.BOTTOM | Graphics.HCENTER);
                PlayScreen.logoSprite.draw(g, 1, 6, 80, 0);

                PlayScreen.drawGlyphs(g, PlayScreen.textResources.getBytes((short) (38 + PlayScreen.selectedIds[1])), 43, 88, false, 83);

                if (midlet.mainScreen.campaignRound == 0) {
                    PlayScreen.drawGlyphs(g, pageNext, 5, screenHeight - 10, false, 0);
                }
                PlayScreen.drawGlyphs(g, nextLabel, 115, screenHeight - 10, true, 0);
                break;



            case stateGameOver:
                String s = PlayScreen.textResources.getText((short) 36);
                Vector resultLines = splitText(s);
                // Draws up to 8 lines of text 36, 14 pixels apart, with the first bottom-aligned
                // at y 76.
                for (int k = 0; k < 8; k++) {
                    if (k < resultLines.size()) {
                        g.drawString((String) resultLines.elementAt(k), (screenWidth >> 1), 48 + 28 + k * 14, Graphics.BOTTOM | Graphics.HCENTER);
                    } else {
                        endOfList = true;
                    }
                }
                break;
        }
    }

    /**
     * Cuts the text at the nearest 'd' within 20 characters of the current start and drops each
     * 'd', then takes the rest whole once 21 or fewer characters remain. Example: a 30-character
     * text with a 'd' at 12 gives characters 0 to 11; since 13 + 20 is not below 29, characters 13
     * to 29 become the last piece.
     */
    private Vector splitText(String labelFromfile) {
        int len = 0;
        Vector u = new Vector();
        int split = 20;

        boolean canSplit = false;

        while (len < labelFromfile.length()) {
            canSplit = false;
            String smallcut = new String();
            if (len + split < labelFromfile.length() - 1) {
                //we do have room for one string
                int n = len + split;
                // lines break at the nearest 'd' at or before the limit
                while (canSplit == false) {
                    if (labelFromfile.charAt(n) == 'd') {
                        canSplit = true;
                    } else {
                        n--;
                    }
                }
                smallcut = labelFromfile.substring(len, n);
                u.addElement(smallcut);
                len = n + 1;
            } else {
                smallcut = labelFromfile.substring(len, labelFromfile.length());
                len = labelFromfile.length();
                u.addElement(smallcut);
            }
        }
        return u;
    }

    /**
     * Loads the splash image on every paint and also loads the menu background, so paintImage has
     * it once the menu shows, even when the constructor skipped loading it.
     */
    private void paintSplash(Graphics graf) {
        Image splash;
        try {
            splash = Image.createImage("/acb/png/ps.png");
        } catch (java.io.IOException ex) {
            ex.printStackTrace();
            splash = null;
        }
        graf.drawImage(splash, 130 >> 1, ACBMIDlet.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);

        try {
            background = Image.createImage("/acb/png/ss.png");
        } catch (java.io.IOException ex) {
            ex.printStackTrace();
            background = null;
        }

    }

    /**
     * Centres background on the 130-pixel-wide screen.
     */
    private void paintImage(Graphics g) {

        g.drawImage(background, 130 >> 1, ACBMIDlet.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
    }
}
