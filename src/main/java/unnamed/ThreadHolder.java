/*
 * Holds public fields for a handler thread, its looper, an object queue and a running flag, plus a
 * static lock object; it has no methods, and only handlerThread is volatile.
 */
package unnamed;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;

public final class ThreadHolder {
    private static ThreadHolder instance = null;

    public volatile HandlerThread handlerThread;
    public  Looper        looper;
    public static Object  lock      = new Object();
    public  ArrayList<Object>     queue;
    public boolean              running;
}
