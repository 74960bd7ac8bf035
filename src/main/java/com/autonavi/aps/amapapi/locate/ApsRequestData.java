package com.autonavi.aps.amapapi.locate;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one positioning request (mcc, cells, wifis, ...) and, once sent, the last encoded
 * body of each kind.
 */
public class ApsRequestData {
    private static final Map<Integer, byte[]> SENT = new LinkedHashMap<Integer, byte[]>();

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    /** Drops the empty fields before the request is built. */
    public void prepare() {
        values.values().removeAll(java.util.Collections.singleton(""));
    }

    public String getValue(String key) {
        return values.get(key);
    }

    /** The fields as "key=value" lines, or null when there are none. */
    public byte[] toByteArray() {
        if (values.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        return sb.toString().getBytes(java.nio.charset.Charset.forName("UTF-8"));
    }

    public static synchronized void putData(byte[] data, int kind) {
        SENT.put(kind, data);
    }
}
