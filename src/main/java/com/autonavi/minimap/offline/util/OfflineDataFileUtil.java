package com.autonavi.minimap.offline.util;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.common.utils.FileUtil;

import java.io.File;

/** Where the offline data lives: the storage picked by the user, else the map's base storage. */
public final class OfflineDataFileUtil {
    private OfflineDataFileUtil() {
    }

    public static String getCurrentOfflineDataStorage(Context context) {
        String path = FileUtil.getCurrentOfflineDataStorage(context);
        return TextUtils.isEmpty(path) ? FileUtil.getMapBaseStorage(context) : path;
    }

    /** True when the folder exists (or can be made) and can be written. */
    public static boolean checkPathIsCanUse(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.isDirectory() && dir.canWrite();
    }
}
