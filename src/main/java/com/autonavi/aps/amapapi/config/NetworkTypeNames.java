package com.autonavi.aps.amapapi.config;

import android.telephony.TelephonyManager;
import android.util.SparseArray;

/**
 * The positioning engine's settings: the names of the mobile network types, how often the config
 * is fetched, and the source and licence sent with it (no licence is built in).
 */
public final class NetworkTypeNames {
    public static final SparseArray<String> NETWORK_TYPE_NAMES = new SparseArray<String>();
    /** No key is built in: the Google lookup goes out without one unless the config gives it. */
    public static final String DEFAULT_GOOGLE_KEY = "";
    /** Seconds between two config fetches. */
    public static int configInterval = 30 * 60;
    public static String source = "";
    public static String license = "";

    static {
        NETWORK_TYPE_NAMES.put(TelephonyManager.NETWORK_TYPE_UNKNOWN, "UNKWN");
        NETWORK_TYPE_NAMES.put(TelephonyManager.NETWORK_TYPE_GPRS, "GPRS");
        NETWORK_TYPE_NAMES.put(TelephonyManager.NETWORK_TYPE_EDGE, "EDGE");
        NETWORK_TYPE_NAMES.put(TelephonyManager.NETWORK_TYPE_UMTS, "UMTS");
        NETWORK_TYPE_NAMES.put(TelephonyManager.NETWORK_TYPE_CDMA, "CDMA");
        NETWORK_TYPE_NAMES.put(TelephonyManager.NETWORK_TYPE_EVDO_0, "EVDO_0");
        NETWORK_TYPE_NAMES.put(TelephonyManager.NETWORK_TYPE_EVDO_A, "EVDO_A");
        NETWORK_TYPE_NAMES.put(TelephonyManager.NETWORK_TYPE_1xRTT, "1xRTT");
        NETWORK_TYPE_NAMES.put(TelephonyManager.NETWORK_TYPE_HSDPA, "HSDPA");
        NETWORK_TYPE_NAMES.put(TelephonyManager.NETWORK_TYPE_HSUPA, "HSUPA");
        NETWORK_TYPE_NAMES.put(TelephonyManager.NETWORK_TYPE_HSPA, "HSPA");
        NETWORK_TYPE_NAMES.put(TelephonyManager.NETWORK_TYPE_IDEN, "IDEN");
        NETWORK_TYPE_NAMES.put(TelephonyManager.NETWORK_TYPE_EVDO_B, "EVDO_B");
        NETWORK_TYPE_NAMES.put(TelephonyManager.NETWORK_TYPE_LTE, "LTE");
        NETWORK_TYPE_NAMES.put(TelephonyManager.NETWORK_TYPE_EHRPD, "EHRPD");
        NETWORK_TYPE_NAMES.put(TelephonyManager.NETWORK_TYPE_HSPAP, "HSPAP");
    }

    private NetworkTypeNames() {
    }
}
