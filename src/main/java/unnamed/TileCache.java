/*
 * Keeps one process-wide map of topic groups keyed by tile key. Readers use it to sort requested
 * keys into cached tiles and keys to fetch. putTile() stamps each stored group with the current
 * time and evicts the oldest by that stamp.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TileCache {
    private static TileCache instance;
    public volatile Map<String, TopicGroup> tiles = Collections.synchronizedMap(new HashMap<String, TopicGroup>(64));

    private TileCache() {

    }

    public static TileCache getInstance() {
        synchronized (TileCache.class) {
            if (instance == null) {
                instance = new TileCache();
            }
        }
        return instance;
    }

    /**
     * Clears and refills both output lists, but returns first and leaves them untouched when keys
     * is null or empty. A cached tile goes into list and is also added to keysNeeded whenever its
     * stamp is not in the future, so it is shown and fetched again.
     */
    public final void fillTiles(ArrayList<TopicGroup> list, ArrayList<String> keys, ArrayList<String> keysNeeded) {
        if (keys == null || keys.size() <= 0) {
            return;
        }
        if (keysNeeded == null) {
            keysNeeded = new ArrayList<>();
        }
        list.clear();
        keysNeeded.clear();
        for (String key : keys) {
            TopicGroup tile = tiles.get(key);
            if (tile != null) {
                if (System.currentTimeMillis() - tile.getUpdateTime() > -1) {
                    keysNeeded.add(key);
                }
                list.add(tile);
            } else {
                keysNeeded.add(key);
            }
        }
    }

    /**
     * Removing the key first means a re-put does not count toward the limit. Eviction runs only
     * while more than 64 entries remain before the put, so the map holds at most 65 entries.
     */
    public final void putTile(String key, TopicGroup tileData) {
        tiles.remove(key);
        while (tiles.size() > 64) {
            long lastUpdateTime = 9223372036854775807L;
            String oldestKey = null;
            for (String timeKey : tiles.keySet()) {
                TopicGroup element = tiles.get(timeKey);
                if (element.getUpdateTime() < lastUpdateTime) {
                    lastUpdateTime = element.getUpdateTime();
                    oldestKey = timeKey;
                }
            }
            if (oldestKey != null) {
                tiles.remove(oldestKey);
            }
        }
        tileData.setUpdateTime(System.currentTimeMillis());
        tiles.put(key, tileData);
    }
}
