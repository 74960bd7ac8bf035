/*
 * Lazily creates one shared holder that exposes the drive page cache DAO from DatabaseManager's
 * session; the first getInstance call also opens the database if it is not open yet.
 */
package unnamed;

import android.content.Context;

import com.autonavi.map.db.DrivePageCacheDao;

public final class DrivePageCacheHolder {

    private static DrivePageCacheHolder instance;
    public DrivePageCacheDao drivePageCacheDao;

    private DrivePageCacheHolder() {
        drivePageCacheDao = DatabaseManager.getDaoSession().drivePageCacheDao;
    }

    public static DrivePageCacheHolder getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new DrivePageCacheHolder();
        }
        return instance;
    }
}
