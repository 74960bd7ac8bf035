/*
 * Process-wide map from non-empty string keys to weakly held values, so the garbage collector can
 * reclaim a cached object, after which it reads back as null.
 */
package unnamed;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 弱引用缓存管理类，单例形式
 *
 */
public final class WeakCache {

    /**
     * 弱引用缓存管理实例
     */
    private static WeakCache instance;
    /**
     * 弱引用缓存容器
     */
    private Map<String, WeakReference<Object>> cache = new HashMap<>();

    /**
     * 私有化无参构造函数，构造单例
     */
    private WeakCache() {
    }

    /**
     * 获得弱引用缓存管理实例
     *
     * @return 弱引用缓存管理实例
     */
    public static synchronized WeakCache getInstance() {
        if (instance == null) {
            instance = new WeakCache();
        }
        return instance;
    }

    /**
     * 设置弱引用缓存
     *
     * @param key   键
     * @param value 值
     */
    public final void put(String key, Object value) {
        if (!TextUtils.isEmpty(key)) {
            // A null or empty key is ignored; an entry stays in the map after its value is
            // collected, holding an empty reference.
            cache.put(key, new WeakReference<>(value));
        }
    }

    /**
     * 获取弱引用缓存
     *
     * @param key 键
     */
    public final Object get(String key) {
        if (!TextUtils.isEmpty(key) && cache.containsKey(key)) {
            WeakReference<Object> weakRef = cache.get(key);
            // Returns null for an empty key, a missing key or a collected value, so callers cannot
            // tell these cases apart.
            return weakRef != null ? weakRef.get() : null;
        }
        return null;
    }


}
