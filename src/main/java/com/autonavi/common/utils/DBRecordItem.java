package com.autonavi.common.utils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One record of a DBLite store: an id and named values, each an int, a string, bytes or a double,
 * kept in the order they were set.
 */
public class DBRecordItem {
    private int id;
    final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntValue(String name, int value) {
        values.put(name, value);
    }

    public void setStringValue(String name, String value) {
        values.put(name, value != null ? value : "");
    }

    public void setByteValue(String name, byte[] data, int offset, int length) {
        values.put(name, Arrays.copyOfRange(data, offset, offset + length));
    }

    public void setDoubleValue(String name, double value) {
        values.put(name, value);
    }

    /** The string stored under name, or fallback when there is none. */
    public String getStringValue(String name, String fallback) {
        Object value = values.get(name);
        return value instanceof String ? (String) value : fallback;
    }
}
