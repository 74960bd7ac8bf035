/*
 * Thread that runs a Looper and lets other threads block until that Looper exists, so handlers can
 * be bound to it.
 */
package unnamed;

import android.os.Looper;
import android.os.Process;

/**
 * 提供一个Looper工作线程
 */
public final class VoiceLooperThread extends Thread {
    int priority;
    Looper looper;
    int threadId;

    public VoiceLooperThread(String name) {
        super(name);
        this.threadId = -1;
        this.priority = 10;
    }

    /**
     * Publishes the Looper under the lock and wakes waiters before lowering priority to 10
     * (Process.THREAD_PRIORITY_BACKGROUND); threadId goes back to -1 once the loop quits.
     */
    @Override
    public final void run() {
        this.threadId = Process.myTid();
        Looper.prepare();
        synchronized (this) {
            this.looper = Looper.myLooper();
            notifyAll();
        }
        Process.setThreadPriority(this.priority);
        Looper.loop();
        this.threadId = -1;
    }

    /**
     * Returns null if the thread was never started or has ended; otherwise waits until run
     * publishes the Looper or the thread dies, logging interrupts and waiting on.
     */
    public final Looper awaitLooper() {
        Looper looper = null;
        if (!isAlive()) {
            return looper;
        }
        synchronized (this) {
            while (isAlive() && this.looper == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return this.looper;
    }
}
