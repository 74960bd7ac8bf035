package unnamed;

import android.content.Context;

import java.util.HashMap;

/**
 * Raw answers of POI searches kept until they expire: in memory by cache key (dataCache, and
 * expireCache with the expiry time in ms) and in the IDQSEARCH_CACHE table, which dao (the database
 * session) writes IdqSearchCache rows to.
 */
public class SearchCache {
    private static SearchCache instance;
    public final HashMap<String, byte[]> dataCache = new HashMap<String, byte[]>();
    public final HashMap<String, Long> expireCache = new HashMap<String, Long>();
    public final DaoSession2 dao;

    private SearchCache() {
        this.dao = DatabaseManager.getDaoSession();
    }

    public static synchronized SearchCache getInstance(Context context) {
        if (instance == null) {
            instance = new SearchCache();
        }
        return instance;
    }
}
