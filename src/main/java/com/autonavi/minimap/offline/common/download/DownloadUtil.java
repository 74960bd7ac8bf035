package com.autonavi.minimap.offline.common.download;

import android.content.Context;

import com.autonavi.common.utils.NetworkUtil;

/** Helpers of the offline downloads: the network kind and sizes in MB. */
public final class DownloadUtil {
    private DownloadUtil() {
    }

    /** 0 no network, 1 Wi-Fi, 2 and above mobile networks. */
    public static int getCheckNetWork(Context context) {
        return NetworkUtil.getCheckNetWork(context);
    }

    /** Bytes as MB, rounded to two decimals. */
    public static float get2Num(long bytes) {
        return Math.round(bytes * 100f / 1048576f) / 100f;
    }
}
