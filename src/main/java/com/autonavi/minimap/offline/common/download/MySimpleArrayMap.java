package com.autonavi.minimap.offline.common.download;

import com.autonavi.minimap.offline.Offline.util.LinkedSimpleArrayMap;

/**
 * The download queues' map: keys in the order they were added, walkable and removable by index.
 */
public class MySimpleArrayMap<K, V> extends LinkedSimpleArrayMap<K, V> {
    private static final long serialVersionUID = 1L;
}
