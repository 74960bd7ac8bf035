/*
 * Reads the push switch and stores unread message ids in the plugin application's
 * SharedPreferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.autonavi.plugin.PluginManager;

import java.util.Set;

public final class PushPrefs {
    public static boolean isPushEnabled() {
        // Defaults to true, so push counts as enabled until false is stored.
        return PluginManager.getApplication().getSharedPreferences("SharedPreferences", 0).getBoolean("pushEnabled", true);
    }

    public static void saveUnreadMessageIds(Set messageIds) {
        SharedPreferences sharedPreferences = PluginManager.getApplication().getSharedPreferences("sp_mesbox", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // apply writes to disk asynchronously.
        editor.putStringSet("un_read_mes_count", messageIds).apply();
    }
}
