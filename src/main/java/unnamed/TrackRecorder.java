/*
 * Process-wide singleton that buffers location and motion records and writes them to writer on
 * background threads, one toString() line each. Every 1000th append starts a flush, and finish()
 * starts a final flush that closes the writer. Each flush thread joins the one before it, so
 * batches reach the writer in order while appends continue.
 */
package unnamed;

import android.location.Location;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

class TrackRecorder {
    private static final String TAG = TrackRecorder.class.getSimpleName();
    private PrintWriter writer;
    /**
     * Appends since the writer was last closed; only a closing flush resets it.
     */
    private int pendingCount;
    private List<FormattedValue> buffer = new ArrayList<FormattedValue>();
    private List<FormattedValue> batch = new ArrayList<FormattedValue>();
    private Thread flushThread;

    private static TrackRecorder instance = null;

    private TrackRecorder() {
    }

    /**
     * Synchronized on the class, so concurrent first calls create a single instance.
     */
    public static synchronized TrackRecorder getInstance() {
        if (instance == null) {
            instance = new TrackRecorder();
        }
        return instance;
    }

    /**
     * MotionRecord's constructor can throw for snapshots without usable acceleration; the
     * exception reaches the caller and nothing is buffered.
     */
    public final synchronized void recordMotion(MotionSnapshot motionSnapshot, boolean calibrated) {
        this.append(new MotionRecord(motionSnapshot, calibrated));
    }

    public final synchronized void recordLocation(Location location) {
        this.append(new LocationRecord(location));
    }

    /**
     * Triggers a flush on the 1000th, 2000th and each later multiple-of-1000 append.
     */
    private synchronized void append(FormattedValue value) {
        this.pendingCount++;
        this.buffer.add(value);
        if (this.pendingCount % 1000 == 0) {
            this.flush(false);
        }
    }

    private synchronized void flush(final boolean close) {
        // With no writer, nothing happens and records stay buffered for a later flush.
        if (this.writer != null) {
            // The buffer is copied out before it is cleared, and the thread gets its own list, so
            // later appends and flushes cannot change what this thread writes.
            this.batch.clear();
            this.batch.addAll(this.buffer);
            this.buffer.clear();
            final List<FormattedValue> pending = new ArrayList<FormattedValue>(this.batch);
            final PrintWriter out = this.writer;
            final Thread previous = this.flushThread;
            this.flushThread = new Thread(new Runnable() {
                @Override
                public final void run() {
                    // Waiting for the previous thread keeps batches in order. If the wait is
                    // interrupted, the interrupt flag is restored and this batch is written
                    // anyway.
                    if (previous != null) {
                        try {
                            previous.join();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                    for (FormattedValue value : pending) {
                        out.println(value.toString());
                    }

                    out.flush();
                    // Takes the recorder lock to update shared fields. flushThread is cleared only
                    // if no newer flush has replaced it.
                    synchronized (TrackRecorder.this) {
                        if (flushThread == Thread.currentThread()) {
                            flushThread = null;
                        }
                        // A closing flush also resets pendingCount and clears all SensorFilter
                        // state.
                        if (close) {
                            out.close();
                            writer = null;
                            pendingCount = 0;
                            SensorFilter.clearAll();
                        }
                    }
                }
            });
            this.flushThread.start();
        }
    }

    /**
     * Runs after any flush thread that is still alive.
     */
    public final synchronized void finish() {
        this.flush(true);
    }
}
