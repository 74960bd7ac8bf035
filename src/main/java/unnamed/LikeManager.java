package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The weekend articles the user liked, kept on the device by article id. */
public final class LikeManager {
    private static LikeManager instance;
    private final SharedPreferences prefs;

    private LikeManager(Context context) {
        prefs = context.getSharedPreferences("weekend_likes", Context.MODE_PRIVATE);
    }

    public static synchronized LikeManager getInstance(Context context) {
        if (instance == null) {
            instance = new LikeManager(context.getApplicationContext());
        }
        return instance;
    }

    /** null when the article was never liked or unliked here. */
    public LikeRecord getRecord(String id) {
        if (id == null || !prefs.contains(id + ".like")) {
            return null;
        }
        LikeRecord record = new LikeRecord();
        record.isLike = prefs.getBoolean(id + ".like", false);
        record.likeTimes = prefs.getString(id + ".times", "0");
        return record;
    }

    public void saveRecord(String id, LikeRecord record) {
        prefs.edit().putBoolean(id + ".like", record.isLike).putString(id + ".times", record.likeTimes).apply();
    }
}
