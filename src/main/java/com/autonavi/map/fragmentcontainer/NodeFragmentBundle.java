/*
 * Keeps a page's arguments or results in one insertion-ordered map of named values of any type.
 * The typed put methods only store; the typed getters read back with a conversion or a type check,
 * and return a default (0, false or null) when the key is absent or the value does not fit. Three
 * reserved keys hold the action, package and data Uri. The constructors fill them from explicit
 * arguments or from an Intent, and getAction, getPackageName and getData read them.
 */
package com.autonavi.map.fragmentcontainer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Arguments and results of a page: a map of named values that, unlike a Bundle, holds any object.
 * A bundle built from an action ("plugin.x.Y") and a package names a plugin page to open.
 */
public class NodeFragmentBundle implements Cloneable, Serializable {

    /**
     * A put under any of these reserved keys overwrites what the constructors stored, and
     * getAction reads whatever object sits under KEY_ACTION through toString.
     */
    public static final String KEY_ACTION = "_node_action";
    public static final String KEY_PACKAGE = "_node_package";
    public static final String KEY_DATA = "_node_data";

    /**
     * Insertion order is kept, so keySet and toString list entries in the order first put; putting
     * an existing key replaces its value but keeps its place.
     */
    private LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

    public NodeFragmentBundle() {
    }

    public NodeFragmentBundle(String action, String packageName) {
        map.put(KEY_ACTION, action);
        map.put(KEY_PACKAGE, packageName);
    }

    /** A page named by its plugin action, carrying the entries of extras (which may be null). */
    public NodeFragmentBundle(String action, String packageName, NodeFragmentBundle extras) {
        // The extras are copied first so that the given action and package win over any KEY_ACTION
        // or KEY_PACKAGE entries they carry.
        if (extras != null) {
            map.putAll(extras.map);
        }
        map.put(KEY_ACTION, action);
        map.put(KEY_PACKAGE, packageName);
    }

    /**
     * A null intent gives an empty bundle. Extras are copied first, then the intent's action,
     * package and data, when not null, overwrite extras under the reserved keys.
     */
    public NodeFragmentBundle(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                map.put(key, extras.get(key));
            }
        }
        if (intent.getAction() != null) {
            map.put(KEY_ACTION, intent.getAction());
        }
        if (intent.getPackage() != null) {
            map.put(KEY_PACKAGE, intent.getPackage());
        }
        if (intent.getData() != null) {
            map.put(KEY_DATA, intent.getData());
        }
    }

    public String getAction() {
        return getString(KEY_ACTION);
    }

    public String getPackageName() {
        return getString(KEY_PACKAGE);
    }

    public Uri getData() {
        // The cast is unchecked, so a non-Uri value under KEY_DATA throws ClassCastException here,
        // while hasData only tests for null.
        return (Uri) map.get(KEY_DATA);
    }

    public boolean hasData() {
        return map.get(KEY_DATA) != null;
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public Set<String> keySet() {
        // This is the map's live key view, so removing keys through it removes entries from the
        // bundle.
        return map.keySet();
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public void remove(String key) {
        map.remove(key);
    }

    public void put(String key, Object value) {
        map.put(key, value);
    }

    public Object get(String key) {
        return map.get(key);
    }

    public void putObject(String key, Object value) {
        map.put(key, value);
    }

    public Object getObject(String key) {
        return map.get(key);
    }

    public void putString(String key, String value) {
        map.put(key, value);
    }

    public String getString(String key) {
        // Any stored object becomes its toString, so an Integer 5 reads as "5"; only a missing key
        // or a null value gives null.
        Object o = map.get(key);
        return o == null ? null : o.toString();
    }

    public String getString(String key, String defaultValue) {
        String s = getString(key);
        return s == null ? defaultValue : s;
    }

    public void putBoolean(String key, boolean value) {
        map.put(key, value);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * A String is parsed with Boolean.parseBoolean, which ignores case, so "TRUE" gives true and
     * any other text, such as "yes", gives false rather than defaultValue; the default applies
     * only to missing or other-typed values.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        Object o = map.get(key);
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        return o instanceof String ? Boolean.parseBoolean((String) o) : defaultValue;
    }

    public void putInt(String key, int value) {
        map.put(key, value);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * Any Number is narrowed with intValue, so a Double 3.9 reads as 3; a String is parsed, so
     * "12" gives 12 and "abc" gives defaultValue.
     */
    public int getInt(String key, int defaultValue) {
        Object o = map.get(key);
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        if (o instanceof String) {
            try {
                return Integer.parseInt((String) o);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public void putLong(String key, long value) {
        map.put(key, value);
    }

    public long getLong(String key) {
        // Unlike getInt, only Number values convert; a String such as "12" gives 0.
        Object o = map.get(key);
        return o instanceof Number ? ((Number) o).longValue() : 0L;
    }

    public void putDouble(String key, double value) {
        map.put(key, value);
    }

    public double getDouble(String key) {
        return getDouble(key, 0d);
    }

    public double getDouble(String key, double defaultValue) {
        Object o = map.get(key);
        return o instanceof Number ? ((Number) o).doubleValue() : defaultValue;
    }

    public void putFloat(String key, float value) {
        map.put(key, value);
    }

    public float getFloat(String key) {
        Object o = map.get(key);
        return o instanceof Number ? ((Number) o).floatValue() : 0f;
    }

    public void putSerializable(String key, Serializable value) {
        map.put(key, value);
    }

    public Serializable getSerializable(String key) {
        // Any stored value that implements Serializable comes back, whichever put stored it, so a
        // String or Integer also passes.
        Object o = map.get(key);
        return o instanceof Serializable ? (Serializable) o : null;
    }

    public void putBundle(String key, Bundle value) {
        map.put(key, value);
    }

    public Bundle getBundle(String key) {
        Object o = map.get(key);
        return o instanceof Bundle ? (Bundle) o : null;
    }

    public void putByteArray(String key, byte[] value) {
        map.put(key, value);
    }

    public byte[] getByteArray(String key) {
        Object o = map.get(key);
        return o instanceof byte[] ? (byte[]) o : null;
    }

    public void putStringArray(String key, String[] value) {
        map.put(key, value);
    }

    public String[] getStringArray(String key) {
        Object o = map.get(key);
        return o instanceof String[] ? (String[]) o : null;
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        map.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<String> getStringArrayList(String key) {
        Object o = map.get(key);
        // Only the list type is tested, not the type of its elements.
        return o instanceof ArrayList ? (ArrayList<String>) o : null;
    }

    /**
     * Entries of other replace same-keyed entries here; a null other changes nothing.
     */
    public void putAll(NodeFragmentBundle other) {
        if (other != null) {
            map.putAll(other.map);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public NodeFragmentBundle clone() {
        NodeFragmentBundle copy = new NodeFragmentBundle();
        // The map is cloned, so later puts or removes on either bundle leave the other unchanged,
        // but the stored values themselves are shared.
        copy.map = (LinkedHashMap<String, Object>) map.clone();
        return copy;
    }

    @Override
    public String toString() {
        return "NodeFragmentBundle" + map;
    }
}
