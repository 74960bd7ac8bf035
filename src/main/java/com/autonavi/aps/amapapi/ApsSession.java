package com.autonavi.aps.amapapi;

import java.util.UUID;

/** The positioning session of this process: one id from the first request on, and its spm. */
public final class ApsSession {
    private static String session;
    private static String spm = "";

    private ApsSession() {
    }

    public static synchronized String getSession() {
        if (session == null) {
            session = UUID.randomUUID().toString().replace("-", "");
        }
        return session;
    }

    public static String getSpm() {
        return spm;
    }
}
