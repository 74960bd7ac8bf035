package com.autonavi.minimap.net;

import com.autonavi.sdk.http.app.ConfigerHelper;

import java.security.MessageDigest;

/**
 * Request signature: upper-case hex MD5 of the signed values followed by "@" and the client's
 * sign key (setting sign_key), which the server checks.
 */
public class Sign {

    public static String getSign(String value) {
        String key = ConfigerHelper.getInstance().getKeyValue("sign_key");
        return md5((value == null ? "" : value) + "@" + (key == null ? "" : key));
    }

    /** The signature of the values joined in order. */
    public static String getSign(java.util.List<String> values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (String value : values) {
                sb.append(value != null ? value : "");
            }
        }
        return getSign(sb.toString());
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
