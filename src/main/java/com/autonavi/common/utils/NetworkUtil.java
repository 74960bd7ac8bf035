/*
 * Reports the device's connection from ConnectivityManager's active NetworkInfo. The private
 * helper returns that info only when it is connected, and each public method maps it to a code. A
 * null context, no active network, or a network that is still connecting therefore all give 0.
 */
package com.autonavi.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The state of the device's connection.
 */
public class NetworkUtil {
    private static NetworkInfo info(Context context) {
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isNetworkConnected(Context context) {
        return info(context) != null;
    }

    /** 0 no connection, 1 Wi-Fi, 2 mobile data. */
    public static int getCheckNetWork(Context context) {
        NetworkInfo info = info(context);
        if (info == null) {
            return 0;
        }
        // Any connected type other than Wi-Fi gives 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /** 0 no connection, 1 2G, 2 3G, 3 4G, 4 Wi-Fi. */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = info(context);
        if (info == null) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 4;
        }
        // Subtypes that are not listed, such as UMTS or HSPA, fall to the default and count as 3G;
        // for example, an HSPA link returns 2.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 3;
            default:
                return 2;
        }
    }

    /**
     * Gives the same result under the other capitalisation.
     */
    public static int getNetworkType(Context context) {
        return getNetWorkType(context);
    }
}
