package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.autonavi.plugin.PluginManager;

/**
 * SharedPreferences helper for order-hotel module.
 */
public final class HotelPrefs {

    /** Returns the "hotel" SharedPreferences. */
    public static SharedPreferences getPrefs() {
        // All accessors share this one app-private file named "hotel".
        return PluginManager.getApplication().getApplicationContext()
                .getSharedPreferences("hotel", Context.MODE_PRIVATE);
    }

    /**
     * Persist the current main-filter index.
     *
     * @param n index of the selected main filter
     */
    public static void setMainFilterIndex(int n) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("main_filter_index", n);
        // apply() writes to disk asynchronously. Readers of getPrefs() see the new value at once.
        editor.apply();
    }

    /** Read a string value from the hotel SharedPreferences. */
    public static String getValue(String key) {
        // Returns null when the key has never been stored.
        return getPrefs().getString(key, null);
    }

    /** Write a string value to the hotel SharedPreferences. */
    public static void putValue(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        editor.apply();
    }
}
