/*
 * Boots the game: the constructor builds the text table, sound manager and splash screen, and
 * startApp shows the splash and starts its timer. The splash later calls initGame, which builds
 * the save store, canvas and both screens. The canvas reads this object's menu and mainScreen
 * fields to route painting and keys, and it may raise the shared static screenHeight.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class ACBMIDlet extends MIDlet {

    public static int screenHeight = 130;

    public Runtime runtime = Runtime.getRuntime();

    public GameCanvas gameScreen;
    public StateScreen menu;
    public PlayScreen mainScreen;
    public SaveStore settings;

    private final ResourceTable textData;
    private final SoundManager audio;

    private SplashCanvas splash;

    public ACBMIDlet() {
        textData = new ResourceTable("/acb/dat/tx.dat", true);
        audio = new SoundManager();
        splash = new SplashCanvas(this);
        this.gameScreen = null;
        this.menu = null;
        this.mainScreen = null;
        this.settings = null;
    }

    public final void initGame() {
        settings = new SaveStore();
        System.out.println("settings ini");
        gameScreen = new GameCanvas(this);
        System.out.println("screen ini");
        mainScreen = new PlayScreen(this, textData, audio);
        System.out.println("pantalla ini");
        menu = new StateScreen(this, false);
        System.out.println("menu ini");
        // The canvas is shown only after menu and mainScreen exist, because its paint and key
        // handlers dereference them.
        Display.getDisplay(this).setCurrent(gameScreen);
        gameScreen.state = 0;
        menu.loadSettings();
        splash = null;
        System.out.println("previo out");
    }

    public final void startApp() {
        Displayable current = Display.getDisplay(this).getCurrent();
        System.out.println("queda " + runtime.freeMemory());
        // Nothing is on the display only at first start, so a resume after pauseApp does not rerun
        // the splash or initGame.
        if (current == null) {
            Display.getDisplay(this).setCurrent(splash);
            splash.scheduleStart();
        }
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
    }

    public final void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
