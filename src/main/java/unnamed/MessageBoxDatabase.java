package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local notices by channel (e.g. "travel"): one record per channel, and whether it was shown.
 */
public final class MessageBoxDatabase {
    private static MessageBoxDatabase instance;
    private final SharedPreferences prefs;

    private MessageBoxDatabase(Context context) {
        prefs = context.getSharedPreferences("MessageBoxDatabase", Context.MODE_PRIVATE);
    }

    public static synchronized MessageBoxDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MessageBoxDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /** Stores a channel's record; a new record is not shown yet. */
    public void save(MessageBoxRecord record) {
        if (record == null || record.type == null) {
            return;
        }
        prefs.edit().putString(record.type, record.data).putBoolean(record.type + ".shown", false).commit();
    }

    public void markShown(String type) {
        prefs.edit().putBoolean(type + ".shown", true).commit();
    }

}
