package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.autonavi.common.CC;

/** The last answer of a life request kept as JSON text under a key, so a page can show it offline. */
public final class JsonCache {
    private SharedPreferences prefs() {
        return CC.getApplication().getSharedPreferences("life_json_cache", Context.MODE_PRIVATE);
    }

    public void put(String key, String json) {
        prefs().edit().putString(key, json).apply();
    }

    public String get(String key) {
        return prefs().getString(key, null);
    }
}
