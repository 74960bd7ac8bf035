package com.autonavi.aps.amapapi.data;

import android.util.Base64;

import java.nio.charset.Charset;

/** The text encoding of the config request and its answer: Base64 of the UTF-8 bytes. */
public final class DataCodec {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private DataCodec() {
    }

    /** flags: android.util.Base64 flags (2 = NO_WRAP). */
    public static String encode(String text, int flags) {
        return text == null ? null : Base64.encodeToString(text.getBytes(UTF8), flags);
    }

    public static String decode(String text) {
        return text == null ? null : new String(Base64.decode(text, Base64.DEFAULT), UTF8);
    }
}
