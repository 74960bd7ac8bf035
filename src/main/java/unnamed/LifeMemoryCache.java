package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/** Values the life pages share while the app runs (the last ad code and point looked up). */
public final class LifeMemoryCache {
    private static final LifeMemoryCache INSTANCE = new LifeMemoryCache();
    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<String, Object>();

    private LifeMemoryCache() {
    }

    public static LifeMemoryCache getInstance() {
        return INSTANCE;
    }

    public Object get(String key) {
        return values.get(key);
    }

    /** A null value removes the key. */
    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
