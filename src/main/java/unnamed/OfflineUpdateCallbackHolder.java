package unnamed;

import android.os.Handler;

/**
 * Where the update checker reports: the handler of the page that shows the offline data.
 * dispatch() tells it that a check started (message 4 re-reads the POI data when it finished).
 */
public class OfflineUpdateCallbackHolder {
    public Handler handler;

    public void dispatch() {
        Handler h = handler;
        if (h != null) {
            h.sendEmptyMessage(4);
        }
    }

    void fail() {
        Handler h = handler;
        if (h != null) {
            h.sendEmptyMessage(5);
        }
    }
}
