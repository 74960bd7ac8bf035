package com.autonavi.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The web pages' storage (CC.getWebStorage) seen from native code: items by namespace and key.
 */
public class H5WebStroageProxy {

    private static SharedPreferences prefs(String namespace) {
        // the same preferences as StorageFactory.getLocalStorage(namespace)
        return ResUtil.context().getSharedPreferences("web_storage_" + namespace, Context.MODE_PRIVATE);
    }

    public void setItem(String namespace, String key, String value) {
        prefs(namespace).edit().putString(key, value).commit();
    }

    /** Removes every item of the namespace. */
    public void clear(String namespace) {
        prefs(namespace).edit().clear().commit();
    }
}
