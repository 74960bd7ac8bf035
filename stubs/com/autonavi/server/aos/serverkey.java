/*
 * Stand-in for the native "serverkey" library: the wire encoding of requests sent with ent=2 (the
 * query travels as the "in" parameter) and of the values the app keeps encoded, and the key of the
 * local DES store. Here the encoding is Base64 of the UTF-8 text (of the bytes, for the binary
 * form); amapDecode reverses amapEncode. The server stand-in reads "in" the same way.
 */
package com.autonavi.server.aos;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class serverkey {

    private serverkey() {
    }

    public static String amapEncode(String text) {
        return text == null ? null : Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The text of an encoded value; null when the value is no encoding. */
    public static String amapDecode(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            return new String(Base64.getDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static byte[] amapEncodeBinary(byte[] data) {
        return data == null ? null : Base64.getEncoder().encode(data);
    }

    /** Key of the single-sign-on values kept with DES (8 bytes are used). */
    public static String getSsoKey() {
        return "sso-local-key";
    }
}
