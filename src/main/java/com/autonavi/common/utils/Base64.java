package com.autonavi.common.utils;

/**
 * Base64 text to bytes (the standard alphabet).
 */
public class Base64 {
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
