package com.autonavi.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.StatFs;

import com.autonavi.map.common.activity.DataFreeLowActivity;

import java.io.File;

/**
 * Checks that the app's internal storage has room to start: with less than LOW_SPACE bytes free
 * the app stops and DataFreeLowActivity tells the user.
 */
public final class DataFreeChecker {

    /** Below this many free bytes the data space is low. */
    static final long LOW_SPACE = 5L * 1024 * 1024;

    private static DataFreeChecker instance;

    private final Context context;

    private DataFreeChecker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DataFreeChecker getInstances(Context context) {
        if (instance == null) {
            instance = new DataFreeChecker(context);
        }
        return instance;
    }

    /** True when the files or the cache folder has less than LOW_SPACE free. */
    public boolean isDataFreeSpaceLow() {
        return isLow(context.getFilesDir()) || isLow(context.getCacheDir());
    }

    /** A file system that reports no blocks at all gives no measure and counts as not low. */
    private static boolean isLow(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        StatFs stat = new StatFs(dir.getPath());
        return stat.getBlockCountLong() > 0 && stat.getAvailableBytes() < LOW_SPACE;
    }

    /** Shows the low-space screen when space is low; true when it did (the caller stops). */
    public static boolean checkDataFreeSpaceLowAndShowDlg(Activity activity) {
        if (!getInstances(activity).isDataFreeSpaceLow()) {
            return false;
        }
        Intent intent = new Intent(activity, DataFreeLowActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        return true;
    }
}
