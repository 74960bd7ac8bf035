/*
 * Saves a plugin record's state and file values in the private preferences file offline_plugins
 * under the keys id.state and id.file, and reads them back into a record.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.autonavi.minimap.offline.util.OfflineUtil;

/**
 * The local record of a plugin package (key 7 state, 142 file), kept in the preferences.
 */
public class PluginRecord extends OfflineDataItem {
    private final String id;

    public PluginRecord(String id) {
        this.id = id;
    }

    private static SharedPreferences prefs() {
        return OfflineUtil.getContext().getSharedPreferences("offline_plugins", Context.MODE_PRIVATE);
    }

    public void save(boolean now) {
        SharedPreferences.Editor editor = prefs().edit().putInt(id + ".state", getInt(KEY_STATE))
                .putString(id + ".file", getString(KEY_FILE));
        // With now set, commit writes synchronously; otherwise apply writes in the background.
        if (now) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /** Takes the saved state and file in again. */
    public static void reload(PluginRecord record) {
        SharedPreferences prefs = prefs();
        // The state key decides everything: with no saved state the record keeps its current
        // values, and the file is read only together with the state.
        if (prefs.contains(record.id + ".state")) {
            record.put(KEY_STATE, prefs.getInt(record.id + ".state", 0));
            record.put(KEY_FILE, prefs.getString(record.id + ".file", ""));
        }
    }
}
