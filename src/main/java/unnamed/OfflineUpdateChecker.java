package unnamed;

import com.autonavi.common.Callback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks the server for the offline engine plugin (layer "1100", the base package of offline
 * navigation): one request at a time, joined by every caller that asks while it runs; the answer
 * is cached and each layer is kept in an OfflineDataHolder.
 */
public class OfflineUpdateChecker {
    /** Told when a check starts and when it finished. */
    public interface UpdateListener {
        void onStart();

        void onFinish();
    }

    /** The running check and who waits for it. */
    public class UpdateTask {
        public final Set<UpdateListener> listeners = new HashSet<UpdateListener>();

        public void addListener(UpdateListener listener) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }

        void finish(String answer) {
            synchronized (OfflineUpdateChecker.this) {
                if (task != this) {
                    return;
                }
                if (answer != null) {
                    cache = answer;
                    parse(answer);
                } else if (callbackHolder != null) {
                    callbackHolder.fail();
                }
                task = null;
            }
            UpdateListener[] waiting;
            synchronized (listeners) {
                waiting = listeners.toArray(new UpdateListener[listeners.size()]);
            }
            for (UpdateListener listener : waiting) {
                listener.onFinish();
            }
        }
    }

    private static OfflineUpdateChecker instance;

    public UpdateTask task;
    /** The server's last answer; null before the first check. */
    public String cache;
    public long lastCheckTime;
    public OfflineUpdateCallbackHolder callbackHolder = new OfflineUpdateCallbackHolder();
    /** Set while checks are held back (the map page is gone). */
    public boolean paused;
    /** True once a plugin package is downloaded. */
    public boolean downloaded;
    private final HashMap<String, OfflineDataHolder> layers = new HashMap<String, OfflineDataHolder>();

    public static synchronized OfflineUpdateChecker getInstance() {
        if (instance == null) {
            instance = new OfflineUpdateChecker();
        }
        return instance;
    }

    public synchronized OfflineDataHolder getDataHolder(String layerId) {
        return layers.get(layerId);
    }

    public OfflineDataHolder getLayer(String layerId) {
        return getDataHolder(layerId);
    }

    public synchronized boolean isDownloading() {
        return task != null;
    }

    /** Reports the cached answer to the page again. */
    public void dispatchCached() {
        if (callbackHolder != null) {
            callbackHolder.dispatch();
        }
    }

    /** Takes the plugins of an answer {"plugins": [{id, name, version, url, size, md5}]} in. */
    void parse(String answer) {
        try {
            org.json.JSONArray plugins = new org.json.JSONObject(answer).optJSONArray("plugins");
            for (int i = 0; plugins != null && i < plugins.length(); i++) {
                org.json.JSONObject json = plugins.getJSONObject(i);
                String id = json.optString("id");
                OfflineDataHolder holder = layers.get(id);
                if (holder == null) {
                    holder = new OfflineDataHolder();
                    PluginRecord record = new PluginRecord(id);
                    PluginRecord.reload(record);
                    holder.item = record;
                    layers.put(id, holder);
                }
                holder.put(71, id);
                holder.put(72, json.optString("name"));
                holder.put(2, json.optString("version"));
                holder.put(4, json.optString("size"));
                holder.put(75, json.optString("md5"));
                OfflineDataItem item = holder.item;
                CityDownloadItem base = DownloadDataHelper.getInstance().offlinePluginItem;
                if (item.get(OfflineDataItem.KEY_FILE) == null && base != null && base.dataItems.size() > 0) {
                    // The engine plugin is the base package of offline navigation.
                    item.put(OfflineDataItem.KEY_FILE, base.dataItems.valueAt(0).getString(OfflineDataItem.KEY_FILE));
                }
                boolean changed = !json.optString("version").equals(item.get(2));
                item.put(71, json.optString("url"));
                item.put(4, json.optString("size"));
                item.put(75, json.optString("md5"));
                if (changed && item.get(2) != null && item.getInt(7) == 9) {
                    item.put(7, 64);
                }
                item.put(2, json.optString("version"));
                OfflineDataItem.ensureLoaded(item);
                downloaded |= OfflineDataItem.isDownloaded(item);
            }
        } catch (org.json.JSONException e) {
            if (callbackHolder != null) {
                callbackHolder.fail();
            }
        }
    }

    public synchronized void pause() {
        paused = true;
    }

    /** Forgets the running check; its late answer reaches no one. */
    public synchronized void cancelAll() {
        if (task != null) {
            synchronized (task.listeners) {
                task.listeners.clear();
            }
        }
        task = null;
    }

    public synchronized void release() {
        task = null;
        callbackHolder.handler = null;
    }

    /**
     * The answer of the plugin version request, handed to the running check.
     */
    public static final class PluginVersionCallback implements Callback<String> {
        private final OfflineUpdateChecker.UpdateTask task;

        public PluginVersionCallback(OfflineUpdateChecker.UpdateTask task) {
            this.task = task;
        }

        @Override
        public void callback(String result) {
            task.finish(result);
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            task.finish(null);
        }
    }
}
