/*
 * Full-screen canvas that hands painting and key presses to the menu when state is 0 and to the
 * play screen when state is 1; any other state paints only the black background.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas {

    public CountdownTimer timer;
    public byte state;
    private ACBMIDlet midlet;
    private boolean fullScreen = false;

    public GameCanvas(ACBMIDlet midlet) {
        this.midlet = midlet;
        state = 0;
        timer = new CountdownTimer(this, (short) 75);
        // taller devices get a 160 pixel play area
        fullScreen = getHeight() > ACBMIDlet.screenHeight;
        if (fullScreen) {
            ACBMIDlet.screenHeight = 160;
        }
    }

    protected final void paint(Graphics g) {
        super.setFullScreenMode(true);
        g.setColor(0);
        // The black fill covers 30 rows below the play area, then the clip keeps drawing inside
        // the 130-pixel-wide play area, e.g. 130 by 160 on a tall device.
        g.fillRect(0, 0, 130, ACBMIDlet.screenHeight + 30);
        g.setClip(0, 0, 130, ACBMIDlet.screenHeight);
        switch (state) {
            case 0:
                midlet.menu.paint(g);
                break;
            case 1:
                midlet.mainScreen.paint(g);
                break;
        }
    }

    protected final void keyPressed(int keyCode) {
        switch (state) {
            case 0:
                midlet.menu.handleKey(keyCode);
                break;
            case 1:
                midlet.mainScreen.handleKey(keyCode);
                break;
        }
    }

    protected final int mapKey(int keyCode) {
        return getGameAction(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        // Key releases reach only the play screen; the menu reacts to presses alone.
        if (state == 1) {
            midlet.mainScreen.dispatchKey(keyCode);
        }
    }
}
