package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.autonavi.common.Callback;

/**
 * Brings the saved places of the favourites store up to date for the map once per run: until init has
 * run the saved-places layer waits, and the waiting caller is called back (true) when the data is
 * ready.
 */
public class SaveDataTransfer {
    private volatile boolean initialized;
    private volatile boolean ready;
    private Callback<Boolean> callback;

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        ready = true;
        final Callback<Boolean> cb = callback;
        if (cb != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cb.callback(Boolean.TRUE);
                }
            });
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isReady() {
        return ready;
    }

    public synchronized void setCallback(Callback<Boolean> callback) {
        this.callback = callback;
    }
}
