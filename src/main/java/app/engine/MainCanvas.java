/*
 * Full-screen canvas that routes painting and key presses, according to state, to the menu screen
 * or the play screen held by the MIDlet. Key releases reach only the play screen. The MIDlet and
 * the menu change state. The canvas owns a GameTimer created with it and the value 75, which the
 * menu pauses, unpauses and retunes.
 */
package app.engine;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class MainCanvas extends FullCanvas
{
    public byte state;
    public GameTimer timer;
    private ACBMIDlet midlet;

    /**
     * Values of state. Any other value paints nothing and ignores keys.
     */
    public final static byte MENU=0,GAME=1;

    public MainCanvas(ACBMIDlet midlet)
    {
        this.midlet=midlet;
        state=MENU;
        timer=new GameTimer(this,(short)75);
    }
    
    protected final void paint(Graphics g)
    {
        System.gc();
        switch(state)
        {
            case MENU:
                midlet.menuScreen.paintScreen(g);
                break;
            case GAME:
                midlet.gameData.paint(g);
                break;
            default:
                break;
        }
    }

    protected final void keyPressed(int keyCode)
    {
        switch(state)
        {
            case MENU:
                midlet.menuScreen.handleKey(keyCode);
                break;
            case GAME:
                midlet.gameData.handleKey(keyCode);
                break;
            default:break;
        }
    }

    /**
     * Exposes the protected getGameAction so the menu can map raw key codes to game actions.
     */
    protected final int gameActionOf(int keyCode){return getGameAction(keyCode);}

    protected final void keyReleased(int keyCode)
    {
        switch(state)
        {
            case GAME:
                midlet.gameData.dispatchKey(keyCode);
                break;
            default:break;
        }
    }
}
