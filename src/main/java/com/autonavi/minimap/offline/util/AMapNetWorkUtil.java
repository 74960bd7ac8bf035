/*
 * Tells whether the device's active network is Wi-Fi and connected.
 */
package com.autonavi.minimap.offline.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state as the offline downloads need it. */
public final class AMapNetWorkUtil {
    private AMapNetWorkUtil() {
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service or no active network gives false. Any non-Wi-Fi network
        // gives false even when connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
