package com.autonavi.minimap.offline.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;


/** Values the offline requests send along. */
public final class OfflineConstant {
    private OfflineConstant() {
    }

    /** The device's Wi-Fi MAC, Base64 encoded, for the download requests' Mac header; "" when unknown. */
    public static String getMacEncoded() {
        try {
            WifiManager wifi = (WifiManager) OfflineUtil.getContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : Base64.encodeToString(mac.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
