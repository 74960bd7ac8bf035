/*
 * Keeps a bounded map whose least recently accessed entries are evicted once the summed entry
 * sizes exceed maxSize. A second map, expiryMap, tracks which keys count as live. put records each
 * key in both maps and then trims. get drops a key that expiryMap lacks. Removal and eviction
 * clear both maps and keep size in step. All state changes are synchronized on the cache itself.
 */
package unnamed;

import com.autonavi.sdk.util.KeyExpiryMap;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 基于LRU算法的缓存
 */
public class LruMemoryCache<K, V> {

    /**
     * Access-ordered, because the third constructor argument is true, so iteration starts at the
     * least recently used entry, the one trimToSize evicts first.
     */
    public final LinkedHashMap<K, V> map;
    /**
     * The sum of sizeOf over the entries; with the default sizeOf of 1, this is the entry count.
     */
    public int size;
    private int maxSize;

    private int putCount;
    private int hitCount;
    private int missCount;
    private int evictionCount;
    /**
     * put stores Long.MAX_VALUE for every key, and get treats a key missing here as gone.
     */
    public KeyExpiryMap<K, Long> expiryMap;

    public LruMemoryCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        this.map = new LinkedHashMap<K, V>(0, 0.75f, true);
        this.expiryMap = new KeyExpiryMap<K, Long>(0, 0.75f);
    }

    public V get(K key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        synchronized (this) {
            V mapValue;

            // A key lacking an expiry entry is purged and returns null without counting as a miss.
            if (!expiryMap.containsKey(key)) {
                remove(key);
                mapValue = null;
            } else {
                mapValue = map.get(key);
                if (mapValue != null) {
                    hitCount++;
                } else {
                    missCount++;
                }
            }
            return mapValue;
        }
    }

    public final V put(K key, V value) {
        if (key == null || value == null) {
            throw new NullPointerException("key == null || value == null");
        }
        Object previous;
        synchronized (this) {
            // A no-op hook by default, called before every put.
            entryRemoved(key);
            this.putCount++;
            // The new size is added and then the replaced value's size subtracted. For example,
            // size 3 becomes 4 and then 3 again when an existing key is overwritten.
            this.size += safeSizeOf(key, value);
            previous = map.put(key, value);
            expiryMap.put(key, Long.MAX_VALUE);
            if (previous != null) {
                this.size -= safeSizeOf(key, (V) previous);
            }
        }
        // Runs outside the lock; the trim loop takes the lock again for each eviction. With
        // maxSize 2, putting a, b and c evicts a, unless a was read after b, in which case b goes.
        trimToSize(this.maxSize);
        return (V) previous;
    }

    private void trimToSize(int maxSize) {
        while (true) {
            synchronized (this) {
                // Stops when within budget or when nothing is left to evict.
                if (size <= maxSize || map.isEmpty()) {
                    return;
                }
                Map.Entry toEvict = map.entrySet().iterator().next();
                K key = (K) toEvict.getKey();
                V val = (V) toEvict.getValue();
                map.remove(key);
                expiryMap.remove(key);
                size -= safeSizeOf(key, val);
                evictionCount++;
            }
        }
    }

    private V remove(K key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        synchronized (this) {
            V previous = map.remove(key);
            expiryMap.remove(key);
            if (previous != null) {
                size = size - safeSizeOf(key, previous);
            }
            return previous;
        }
    }

    public void entryRemoved(K key) {
    }

    public final boolean containsKey(K key) {
        return map.containsKey(key);
    }

    /**
     * A non-positive sizeOf result makes size be recomputed from every entry, and the result is
     * still returned to the caller.
     */
    private int safeSizeOf(K key, V value) {
        int result = sizeOf(key, value);
        if (result <= 0) {
            size = 0;
            for (Map.Entry<K, V> entry : map.entrySet()) {
                size += sizeOf(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * Override to weigh entries; the default of 1 makes maxSize an entry count.
     */
    public int sizeOf(K key, V value) {
        return 1;
    }

    public final void evictAll() {
        // No size is at most -1, so the loop evicts until the map is empty.
        trimToSize(-1);
        expiryMap.clear();
    }

    @Override
    public final String toString() {
        synchronized (this) {
            int accesses = hitCount + missCount;
            // Uses integer percent, so 3 hits and 1 miss give 75.
            int hitPercent = accesses != 0 ? 100 * hitCount / accesses : 0;
            synchronized (this) {
                String cache = String.format(Locale.getDefault(),
                        "LruMemoryCache[maxSize=%d,size=%d,item=%d,hits=%d,misses=%d,hitRate=%d%%]============",
                        new Object[]{Integer.valueOf(this.maxSize), Integer.valueOf(this.size),
                                Integer.valueOf(this.map.size()),
                                Integer.valueOf(this.hitCount),
                                Integer.valueOf(this.missCount),
                                Integer.valueOf(hitPercent)});
                for (Map.Entry<K, V> entry : map.entrySet()) {
                    cache += "\n[" + safeSizeOf(entry.getKey(), entry.getValue()) + "] " + entry.getKey().toString();
                }
                return cache;
            }
        }
    }
}
