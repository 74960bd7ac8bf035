package unnamed;

import java.util.HashMap;

/** Traffic bar items of the routes of the current navigation, by route id. */
public final class NaviTrafficCache {
    private static final HashMap<Integer, Object> CACHE = new HashMap<Integer, Object>();

    private NaviTrafficCache() {
    }

    public static synchronized void clear() {
        CACHE.clear();
    }
}
