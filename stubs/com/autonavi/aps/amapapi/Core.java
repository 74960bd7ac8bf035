// Stand-in for the location SDK's native core (libaps): the request signature the engine adds to
// its server requests.
package com.autonavi.aps.amapapi;

import java.security.MessageDigest;

public final class Core {
    private Core() {
    }

    /** The signature of a request of channel, tid and app key: hex MD5 of the three joined by '@'. */
    public static String saos(String channel, String tid, String appKey) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((channel + "@" + tid + "@" + appKey).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
