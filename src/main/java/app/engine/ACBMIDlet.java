/*
 * Starts the game in two steps: startApp shows a loading canvas, and that canvas later calls
 * initGame, which builds the save store, main canvas, play screen and menu screen in that order.
 * initGame then puts the main canvas on the display in menu state and applies saved settings. The
 * menu and play screens reach each other through the public fields kept here, and exit ends the
 * MIDlet.
 */
package app.engine;

import game.SaveStore;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ACBMIDlet extends MIDlet
{
    public Runtime runtime=Runtime.getRuntime();
    public MainCanvas gameCanvas=null;
    public MenuScreen menuScreen=null;
    public PlayScreen gameData=null;
    public SaveStore saveData=null;
    
    /**
     * Static text table given to the play screen. It is built when the class loads, before
     * startApp runs.
     */
    private static final ResourceTable textData=new ResourceTable("/acb/dat/tx.dat",true);
    private final SoundPlayer sound=new SoundPlayer();
    private LoadingCanvas loadingScreen=new LoadingCanvas(this);

    public final void initGame()
    {
        saveData=new SaveStore();
        gameCanvas=new MainCanvas(this);
        /*
        @Initialize main game data module:
        */
        System.gc();
        gameData=new PlayScreen(this,textData,sound);
        /*
        @Initialize menu screen:
        */
        System.gc();
        menuScreen=new MenuScreen(this,false);
        Display.getDisplay(this).setCurrent(gameCanvas);
        gameCanvas.state=MainCanvas.MENU;
        /*
        @Load saved settings and progress:
        */
        menuScreen.loadSaveData();
        // The loading canvas is dropped once the menu is live, so its memory can be reclaimed.
        System.gc();
        loadingScreen=null;
        System.gc();
    }

    public final void startApp()
    {
        // startApp can run again after a pause. Only the first call, while nothing is on screen
        // yet, shows the loading canvas and schedules initGame.
        if(Display.getDisplay(this).getCurrent()==null)
        {
            Display.getDisplay(this).setCurrent(loadingScreen);
            loadingScreen.scheduleStart();
        }
    }

    public final void pauseApp(){}
    public final void destroyApp(boolean b){}
    public final void exit(){destroyApp(true);notifyDestroyed();}   
}
