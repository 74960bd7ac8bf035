package com.autonavi.sdk.util;

import java.util.LinkedHashMap;

/**
 * Keys with the time (ms) at which they expire: an expired key counts as absent and is dropped
 * when asked for.
 */
public class KeyExpiryMap<K, V> extends LinkedHashMap<K, Long> {

    public KeyExpiryMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        Long expiry = super.get(key);
        if (expiry == null) {
            return false;
        }
        if (expiry < System.currentTimeMillis()) {
            super.remove(key);
            return false;
        }
        return true;
    }
}
