/*
 * Runs a background thread that repaints a canvas every tickMillis milliseconds and, while
 * ticking, counts a minutes and seconds clock down together with a separate timeLeft counter. The
 * constructor starts the thread paused, so nothing repaints or counts until another thread clears
 * paused. reset reloads the clock.
 */
package game;

import javax.microedition.lcdui.Canvas;

public class CountdownTimer extends Thread {
    private Canvas canvas;
    private boolean running;
    public short tickMillis;
    
    /**
     * These are volatile because other threads change them while run reads them on every pass of
     * its loop.
     */
    public volatile boolean paused, ticking,countingDown;
    
    public  int minutes = 0;
   
    public int seconds = 0,millis=0,timeLeft=24;

    public CountdownTimer(Canvas canvas, short delay) {
        this.canvas = canvas;
        tickMillis = delay;
        paused = true;
        ticking = true;
        countingDown = true;
        startTimer();
    }

    public void reset(int minutes, int seconds) {
        millis=0;
        this.seconds = seconds;
        this.minutes = minutes;
        timeLeft=24;
    }

    public void run() {
        while (running) {
            while (paused) {
                Thread.yield();
            }

            canvas.repaint();

            if (ticking) {
                millis += tickMillis;
                // The test is strictly greater than 1000, so at tickMillis 100 the first second
                // passes on the eleventh tick (millis 1100 becomes 100), and then every ten ticks.
                if(millis>1000){
                    millis-=1000;
                    seconds--;
                    if(countingDown){
                        if(timeLeft<10 &&PlayScreen.screenState==5){
                            SoundManager.playMusic((byte)8, 1);
                        }
                        timeLeft--;
                        if(timeLeft<1&& PlayScreen.screenState==5){
                            
                            SoundManager.playMusic((byte)5, 1);
                        }
                    }
                      // A minute is borrowed here: seconds -1 becomes 59 and minutes drops by one.
                      if (seconds < 0) {
                        seconds += 60;
                        minutes--;
                       
                    }
                      
                      
                      
                    
                }
            }
            try {
                Thread.sleep(tickMillis);
            } catch (InterruptedException ignored) {
            }
        }

    }

    /**
     * A thread can be started only once, and the constructor already calls this.
     */
    public void startTimer() {
        running = true;
        start();
    }
}
