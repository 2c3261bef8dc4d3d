/*
 * Paints a fixed loading message and, one second after scheduleStart, calls the MIDlet's initGame
 * from a timer thread, so the message is painted before the heavy setup starts.
 */
package app.engine;

import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LoadingCanvas extends FullCanvas
{
    private Timer timer=new Timer();
    private ACBMIDlet midlet;
    
    public LoadingCanvas(ACBMIDlet m){midlet=m;}

    final void scheduleStart()
    {
        this.repaint();
        // Cancelling the earlier timer drops any start still pending, so repeated calls lead to
        // one initGame.
        if(timer!=null){timer.cancel();}
        timer=new Timer();
        TimerTask t=new TimerTask()
        {
            // The timer cancels itself before initGame so it keeps no further tasks.
            public void run(){if(timer!=null){timer.cancel();midlet.initGame();}}
        };
        timer.schedule(t,1000L);
    }

    /**
     * Fixed 128x128 layout.
     */
    protected final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0,0,128,128);
        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        g.setColor(0xFFFFFF);
        g.drawString("ACB 2004 - 2005",64,64,Graphics.TOP|Graphics.HCENTER);
        g.setColor(0xCCCCCC);
        g.drawString("LOADING...",64,96,Graphics.TOP|Graphics.HCENTER);
    }
}
