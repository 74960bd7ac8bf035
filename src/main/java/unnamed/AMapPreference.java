/*
 * A single shared instance reads boolean preferences from a named private SharedPreferences file,
 * using the context that OfflineUtil supplies.
 */
package unnamed;

import android.content.Context;

import com.autonavi.minimap.offline.util.OfflineUtil;

/** The app's preferences by file and key. */
public class AMapPreference {
    private static final AMapPreference instance = new AMapPreference();

    public static AMapPreference getInstance() {
        return instance;
    }

    public boolean getBooleanPref(String file, String key, boolean defValue) {
        // The default comes back when the key is absent.
        return OfflineUtil.getContext().getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
