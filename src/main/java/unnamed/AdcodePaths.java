/*
 * Gives static access to the adcode database file, which lives in the application's standard
 * database directory under DB_NAME. It also forwards database-version and daily-check calls to
 * AdcodePrefs, so callers can use this one class. Each file lookup takes a fresh context from
 * PluginManager's application.
 */
package unnamed;

import android.content.Context;

import com.autonavi.plugin.PluginManager;

import java.io.File;

public final class AdcodePaths {
    /**
     * These are public and not final, so any caller can reassign them; DB_NAME is read again on
     * every isDbPresent and getDbPath call.
     */
    public static String CITY_DATA_PATH     = "adcode/citycode.dat";
    public static String CITY_INDEX_PATH = "adcode/citycode.idx";
    public static String DB_NAME        = "adinfo.db";
    public static String COMMON_DB_PATH = "common/adinfo.db";
    public static int DEFAULT_VERSION   = 0;
    public static int VERSION           = 1;

    /**
     * True only when the path Android assigns to DB_NAME exists and is a regular file; a directory
     * with that name gives false.
     */
    public static boolean isDbPresent() {
        boolean ret = false;
        Context context = PluginManager.getApplication().getApplicationContext();
        File dbFile = context.getDatabasePath(DB_NAME);
        if (dbFile.exists() && dbFile.isFile())
            ret = true;
        return ret;
    }

    /**
     * Returns the path whether or not the file exists yet; use isDbPresent to tell the two cases
     * apart.
     */
    public static String getDbPath() {
        Context context = PluginManager.getApplication().getApplicationContext();
        File dbFile = context.getDatabasePath(DB_NAME);
        return dbFile.getPath();
    }

    public static void setDbVersion(long value) {
        AdcodePrefs.setDbVersion(value);
    }

    public static long getDbVersion() {
        return AdcodePrefs.getDbVersion();
    }

    public static boolean isCheckNeeded() {
        return AdcodePrefs.isCheckNeeded();
    }

    public static void markCheckedToday() {
        AdcodePrefs.markCheckedToday();
    }
}
