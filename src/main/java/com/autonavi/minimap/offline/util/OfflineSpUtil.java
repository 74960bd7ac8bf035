package com.autonavi.minimap.offline.util;

import android.content.Context;


/** Preferences of the offline module. */
public final class OfflineSpUtil {
    private static final String SP_NAME = "offline_sp";
    private static final String KEY_ADMIN_REGION_VERSION = "admin_region_version";

    private OfflineSpUtil() {
    }

    /** Version of the city list held locally; 0 before the first list arrives. */
    public static int getAdminReginoVersion() {
        return OfflineUtil.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(KEY_ADMIN_REGION_VERSION, 0);
    }

    public static void setAdminReginoVersion(int version) {
        OfflineUtil.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_ADMIN_REGION_VERSION, version).apply();
    }
}
