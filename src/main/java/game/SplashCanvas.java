/*
 * Loading screen that draws a title and a loading line, then after one second runs the game setup
 * on a timer thread.
 */
package game;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class SplashCanvas extends Canvas {

    private ACBMIDlet midlet;
    private Timer timer;

    public SplashCanvas(ACBMIDlet midlet) {
        timer = new Timer();
        this.midlet = midlet;
        super.setFullScreenMode(true);
    }

    final void scheduleStart() {
        repaint();
        // Cancelling any earlier timer means repeated calls leave only one pending initGame.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {

            public void run() {
                if (timer != null) {
                    timer.cancel();
                    midlet.initGame();
                }
            }
        };


        timer.schedule(task, 1000L);
    }

    protected final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 130, ACBMIDlet.screenHeight);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0xffffff);
        g.drawString("ACB 2004 - 2005", 65, ACBMIDlet.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xcccccc);
        // The title sits at half the height and this line at three quarters, e.g. rows 65 and 98
        // when the height is 130; x 65 centres both in the 130-pixel width.
        g.drawString("LOADING...", 65, ACBMIDlet.screenHeight - (ACBMIDlet.screenHeight >> 2), Graphics.TOP | Graphics.HCENTER);
    }
}
