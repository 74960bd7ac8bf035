/*
 * Reads and writes single boolean flags in SharedPreferences opened by file name from
 * OfflineUtil's context, through one lazily created shared instance.
 */
package unnamed;

import android.content.Context;

import com.autonavi.minimap.offline.util.OfflineUtil;

/**
 * Flags of the offline pages, each in a named preferences file.
 */
public final class PreferenceStore {
    private static PreferenceStore instance;

    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    public boolean getBoolean(String file, String key, boolean fallback) {
        return OfflineUtil.getContext().getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, fallback);
    }

    public void putBoolean(String file, String key, boolean value) {
        // apply() returns before the disk write finishes. A read right after sees the new value,
        // but it may not be on disk yet.
        OfflineUtil.getContext().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
