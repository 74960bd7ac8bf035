package com.autonavi.minimap.offline.Offline.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A map that keeps the order in which keys were first put and can be walked by index.
 */
public class LinkedSimpleArrayMap<K, V> extends LinkedHashMap<K, V> {
    private static final long serialVersionUID = 1L;

    public K keyAt(int index) {
        return new ArrayList<K>(keySet()).get(index);
    }

    public V valueAt(int index) {
        return get(keyAt(index));
    }

    public V removeAt(int index) {
        return remove(keyAt(index));
    }
}
