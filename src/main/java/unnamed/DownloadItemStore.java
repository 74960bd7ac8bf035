package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.autonavi.minimap.offline.util.OfflineUtil;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The junction pictures (road enlargement data) by city: every item of the server's list, the
 * download queue, and the state of each item kept in the preferences between runs.
 */
public class DownloadItemStore {
    private static final String PREFS = "offline_enlarge";
    private static DownloadItemStore instance;

    public final ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();
    public final DownloadMessage queue = new DownloadMessage();
    /** Set when any junction picture is downloaded. */
    public boolean downloaded;
    /** Set when the store was checked for paused downloads. */
    public boolean paused;

    public static synchronized DownloadItemStore getInstance() {
        if (instance == null) {
            instance = new DownloadItemStore();
        }
        return instance;
    }

    public synchronized DownloadItem find(int id) {
        for (DownloadItem item : items) {
            if (item.getInt(1) == id) {
                return item;
            }
        }
        return null;
    }

    private static SharedPreferences prefs() {
        Context context = OfflineUtil.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The state, version and downloaded bytes that were saved for the item, put back into it. */
    synchronized void restore(DownloadItem item) {
        SharedPreferences prefs = prefs();
        String saved = prefs == null ? null : prefs.getString(item.getString(1), null);
        if (saved == null) {
            DownloadMessage.setState(item, 0);
            return;
        }
        try {
            JSONObject json = new JSONObject(saved);
            int state = json.optInt("state");
            // A download that ran when the app stopped goes on as paused.
            DownloadMessage.setState(item, state == 1 || state == 2 ? 3 : state);
            item.data.put(145, json.optString("done", "0"));
            String version = json.optString("version");
            if (state == 4 && !version.equals(item.data.getString(2))) {
                item.data.put(146, item.data.getString(2));
                item.data.put(2, version);
                DownloadMessage.setState(item, 64);
            }
        } catch (org.json.JSONException e) {
            DownloadMessage.setState(item, 0);
        }
    }

    /** Keeps the state of every item that was ever touched. */
    public synchronized void save() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        downloaded = false;
        for (DownloadItem item : items) {
            int state = DownloadMessage.state(item);
            if (state == 0) {
                editor.remove(item.getString(1));
                continue;
            }
            downloaded |= state == 4 || state == 64;
            try {
                editor.putString(item.getString(1), new JSONObject().put("state", state)
                        .put("done", item.data.getString(145)).put("version", item.data.getString(2)).toString());
            } catch (org.json.JSONException e) {
                editor.remove(item.getString(1));
            }
        }
        editor.apply();
    }

    /** Stops every download; the items keep what they downloaded, paused. */
    public void cancel() {
        OfflineDownloadManager.getInstance().pauseAll();
        synchronized (this) {
            queue.items.clear();
        }
        save();
    }

    public void release() {
        OfflineDownloadManager.getInstance().release();
    }
}
