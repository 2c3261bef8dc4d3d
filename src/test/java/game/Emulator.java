package game;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * How both versions' drivers meet the threads of the emulator and of the program: they run the
 * program's key and paint calls on the emulator's event thread, and wait for the program's own
 * threads by what they do, up to half a minute.
 */
public class Emulator {

    /** Waits until the program's threads have done what the condition looks for. */
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("not done in 30 s");
                }
                Thread.sleep(1);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the thread spins in its idle loop, the one place where it calls Thread.yield. */
    public static boolean idle(Thread thread) {
        StackTraceElement[] stack = thread.getStackTrace();
        return stack.length > 0 && stack[0].getMethodName().startsWith("yield");
    }

    /** Runs the calls on the emulator's event thread, after the repaints queued before them. */
    public static void serially(MIDlet midlet, Runnable calls) {
        FutureTask<Object> task = new FutureTask<Object>(calls, null);
        Display.getDisplay(midlet).callSerially(task);
        try {
            task.get(30, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (RuntimeException) e.getCause();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
