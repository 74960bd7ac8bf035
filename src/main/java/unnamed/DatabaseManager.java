/*
 * Opens the database file aMap.db once and hands out its DaoMaster2 and DaoSession2 through static
 * getters. The first call to either getter builds the single instance. If the file already exists,
 * the instance first rewrites the locale stored in android_metadata to the current default locale,
 * and then it opens the database through DatabaseHelper. DatabaseHelper's onCreate, onUpgrade and
 * onDowngrade record any RuntimeException in lastError, and the constructor attaches that error as
 * the cause of the exception the open throws. onUpgrade brings an old schema forward step by step,
 * creating new tables and rebuilding changed ones while keeping their rows.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.autonavi.map.db.BankRecordDao;
import com.autonavi.map.db.CarOwnerInfoDao;
import com.autonavi.map.db.DrivePageCacheDao;
import com.autonavi.map.db.DrivePageFavouriteDao;
import com.autonavi.map.db.H5WebStorageDao;
import com.autonavi.map.db.HotelBrowseHistoryRecordDao;
import com.autonavi.map.db.LifePoiDao;
import com.autonavi.map.db.LogContentDao;
import com.autonavi.map.db.NaviHistoryDao;
import com.autonavi.map.db.NearbyIconDao;
import com.autonavi.map.db.NearbyQuickSearchDao;
import com.autonavi.map.db.QuickSearchMoreDataDao;
import com.autonavi.map.db.RdCameraCityInfoDao;
import com.autonavi.map.db.RdCameraPaymentItemDao;
import com.autonavi.map.db.RealTimeBusItemDao;
import com.autonavi.map.db.SavePointDao;
import com.autonavi.map.db.SaveRouteDao;
import com.autonavi.map.db.SaveSyncActionDao;
import com.autonavi.map.db.SaveTagDao;
import com.autonavi.map.db.ScopeMsgDao;
import com.autonavi.map.db.ShortcutDao;
import com.autonavi.map.db.TipItemDao;
import com.autonavi.map.db.UserInfoDao;
import com.autonavi.plugin.PluginManager;

import de.greenrobot.dao.DbUtils;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.io.File;
import java.util.Locale;

/**
 * Database Manager for sqlite and greendao
 *
 */
public class DatabaseManager {
    /**
     * Set by the constructor and shared by all callers; the getters construct the instance before
     * returning them.
     */
    private static DaoMaster2 daoMaster;
    private static DaoSession2 daoSession;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile DatabaseManager instance = null;

    private DatabaseManager() {
        Context context = PluginManager.getApplication().getApplicationContext();
        context = context.getApplicationContext();

        try {
            final String dbPath = context.getDatabasePath("aMap.db").getPath();
            final File dbFile = new File(dbPath);

            if (dbFile.exists()) {
                // Opened with NO_LOCALIZED_COLLATORS, so this short-lived connection sets up no
                // locale-specific collation; it only edits the metadata table.
                final SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS, null);

                if (sqLiteDatabase != null) {
                    try {
                        final String locale = Locale.getDefault().toString();
                        final ContentValues cv = new ContentValues();
                        cv.put("locale", locale);

                        // Changes only rows whose locale differs. For example, a stored en_US with
                        // default zh_CN becomes zh_CN, and when the two already match no row
                        // changes. The finally block closes this connection before the helper
                        // opens the file again.
                        sqLiteDatabase.update("android_metadata", cv, "locale!=?", new String[]{locale});
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (sqLiteDatabase != null) {
                            sqLiteDatabase.close();
                        }
                    }
                }
            }
        } catch (Throwable ignore) {
        }

        final DatabaseHelper helper = new DatabaseHelper(PluginManager.getApplication().getApplicationContext().getApplicationContext(), "aMap.db");

        try {
            // A RuntimeException from this open, including one rethrown by a helper callback, is
            // handled by the catch below.
            daoMaster = new DaoMaster2(DbUtils.getWritableDatabaseBusyWait(helper));

        } catch (RuntimeException e) {
            // Chains the error recorded by a helper callback as the cause when it is a different
            // object from the one thrown. initCause throws if the exception already has a cause,
            // and the inner catch only prints that.
            if (helper.lastError != null && e != helper.lastError) {
                try {
                    e.initCause(helper.lastError);

                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            // Rethrown out of the constructor, so instance stays null and the next getter call
            // tries the whole construction again.
            throw e;
        }

        // IdentityScopeType.None gives the session no entity cache, so each query loads fresh
        // objects from the tables.
        daoSession = daoMaster.newSession(IdentityScopeType.None);
    }

    /**
     * getInstance is called for its side effect of constructing the instance, which sets the
     * static field returned here.
     */
    public static DaoMaster2 getDaoMaster() {
        getInstance();
        return daoMaster;
    }

    /**
     * The unsynchronized check skips the lock once the instance is built, and the second check
     * inside the lock stops two threads from both constructing it. If the constructor throws, the
     * exception reaches the caller and instance remains null.
     */
    private static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }

        return instance;
    }

    public static DaoSession2 getDaoSession() {
        getInstance();
        return daoSession;
    }

    /**
     * Wraps the schema callbacks so that each RuntimeException they throw is stored in lastError
     * before it is rethrown.
     */
    public static final class DatabaseHelper extends DaoMaster2.DatabaseHelper {


        /**
         * Holds the last callback failure; the DatabaseManager constructor reads it when the open
         * fails.
         */
        Throwable lastError = null;

        public DatabaseHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            try {
                super.onCreate(db);

            } catch (RuntimeException e) {
                lastError = e;
                throw e;
            }
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                if (oldVersion <= 1) {
                    H5WebStorageDao.createTable(db, true);
                }

                if (oldVersion <= 2) {
                    LifePoiDao.createTable(db, true);
                    NearbyIconDao.createTable(db, true);
                    NearbyQuickSearchDao.createTable(db, true);
                    UserInfoDao.createTable(db, true);
                }

                if (oldVersion <= 3) {
                    SavePointDao.createTable(db, true);
                    SaveRouteDao.createTable(db, true);
                    SaveTagDao.createTable(db, true);
                    SaveSyncActionDao.createTable(db, true);
                }

                if (oldVersion <= 4) {
                    BankRecordDao.createTable(db, true);
                    LogContentDao.createTable(db, true);

                    // Rebuild pattern used below. The createTable call before the rename makes
                    // sure the table exists, so the rename cannot fail on a missing table. The
                    // renamed copy is then replaced by a table built from the current DAO schema,
                    // the listed columns are copied, and the temporary table is dropped. Columns
                    // that are not listed take their defaults.
                    db.execSQL("ALTER TABLE logcontent RENAME TO logcontent_temp");

                    LogContentDao.createTable(db, true);

                    db.execSQL("insert into logcontent(ID, PAGEID, BUTTONID, STEPID, TIME, SESSIONID, X, Y, PARAM) select " +
                               "ID, PAGEID, BUTTONID, STEPID, TIME, SESSIONID, X, Y, PARAM from logcontent_temp");

                    db.execSQL("DROP TABLE logcontent_temp");
                }

                if (oldVersion <= 5) {
                    NaviHistoryDao.createTable(db, true);
                }

                if (oldVersion <= 6) {
                    DrivePageCacheDao.createTable(db, true);
                    HotelBrowseHistoryRecordDao.createTable(db, true);
                    QuickSearchMoreDataDao.createTable(db, true);

                    // SavePoint
                    SavePointDao.createTable(db, true);
                    // SAVE_POINT keeps only KEY, USER_ID and POI_JSON through this rebuild.
                    db.execSQL("ALTER TABLE SAVE_POINT RENAME TO SAVE_POINT_temp");
                    SavePointDao.createTable(db, true);
                    db.execSQL("insert into SAVE_POINT(" +
                            "KEY, USER_ID, POI_JSON)" +
                            "select " +
                            "KEY, USER_ID, POI_JSON " +
                            "from SAVE_POINT_temp");
                    db.execSQL("DROP TABLE SAVE_POINT_temp");

                    // SaveRoute
                    SaveRouteDao.createTable(db, true);
                    db.execSQL("ALTER TABLE SAVE_ROUTE RENAME TO SAVE_ROUTE_temp");
                    SaveRouteDao.createTable(db, true);
                    db.execSQL("insert into SAVE_ROUTE(" +
                            "KEY, USER_ID, ROUTE_TYPE, START_X, START_Y, END_X, END_Y, METHOD, VERSION, ROUTE_NAME, ROUTE_LENGTH, FROM_POI_JSON, TO_POI_JSON, MID_POI_JSON, HAS_MID_POI, ROUTE_NOTE, DATA_JSON)" +
                            "select " +
                            "KEY, USER_ID, ROUTE_TYPE, START_X, START_Y, END_X, END_Y, METHOD, VERSION, ROUTE_NAME, ROUTE_LENGTH, FROM_POI_JSON, TO_POI_JSON, MID_POI_JSON, HAS_MID_POI, ROUTE_NOTE, DATA_JSON " +
                            "from SAVE_ROUTE_temp");
                    db.execSQL("DROP TABLE SAVE_ROUTE_temp");
                }

                if (oldVersion <= 7) {
                    // DRIVE_PAGE_CACHE keeps ID, URL, IMAGE_URL and TITLE. tipitem is rebuilt here
                    // and again in the blocks for 12 and 15, so an upgrade from 7 or below copies
                    // its rows three times.
                    DrivePageCacheDao.createTable(db, true);
                    db.execSQL("ALTER TABLE DRIVE_PAGE_CACHE RENAME TO DRIVE_PAGE_CACHE_temp");
                    DrivePageCacheDao.createTable(db, true);
                    db.execSQL("insert into DRIVE_PAGE_CACHE(" +
                               "ID, URL, IMAGE_URL, TITLE) " +
                               "select " +
                               "ID, URL, IMAGE_URL, TITLE " +
                               "from DRIVE_PAGE_CACHE_temp");
                    db.execSQL("DROP TABLE DRIVE_PAGE_CACHE_temp");

                    TipItemDao.createTable(db, true);
                    db.execSQL("ALTER TABLE tipitem RENAME TO tipitem_temp");
                    TipItemDao.createTable(db, true);
                    db.execSQL("insert into tipitem(" +
                               "ID, TYPE, DATA_TYPE, NAME, ADCODE, DISTRICT, POIID, ADDR, X, Y, FUNC_TEXT, SHORTNAME, DISPLAY_INFO, ICONINFO, SEARCH_QUERY, TERMINALS, IGNORE_DISTRICT, SEARCH_TAG, TIME, HISTORY_TYPE) " +
                               "select " +
                               "ID, TYPE, DATA_TYPE, NAME, ADCODE, DISTRICT, POIID, ADDR, X, Y, FUNC_TEXT, SHORTNAME, DISPLAY_INFO, ICONINFO, SEARCH_QUERY, TERMINALS, IGNORE_DISTRICT, SEARCH_TAG, TIME, HISTORY_TYPE " +
                               "from tipitem_temp");
                    db.execSQL("DROP TABLE tipitem_temp");
                }

                if (oldVersion <= 8) {
                    RealTimeBusItemDao.createTable(db, true);
                    ShortcutDao.createTable(db, true);
                }

                if (oldVersion <= 9) {
                    ScopeMsgDao.createTable(db, true);
                }

                if(oldVersion <= 11){
                    DrivePageFavouriteDao.createTable(db, true);
                }

                // Each rebuild creates tipitem from the current DAO schema. Columns that a
                // rebuild adds are not copied, since the older temporary table may lack them,
                // and they take their default values.
                if (oldVersion <= 12) {
                    TipItemDao.createTable(db, true);
                    db.execSQL("ALTER TABLE tipitem RENAME TO tipitem_temp");
                    TipItemDao.createTable(db, true);
                    db.execSQL("insert into tipitem(" +
                            "ID, TYPE, DATA_TYPE, NAME, ADCODE, DISTRICT, POIID, ADDR, X, Y, FUNC_TEXT, SHORTNAME, DISPLAY_INFO, ICONINFO, SEARCH_QUERY, TERMINALS, IGNORE_DISTRICT, SEARCH_TAG, TIME, HISTORY_TYPE) " +
                            "select " +
                            "ID, TYPE, DATA_TYPE, NAME, ADCODE, DISTRICT, POIID, ADDR, X, Y, FUNC_TEXT, SHORTNAME, DISPLAY_INFO, ICONINFO, SEARCH_QUERY, TERMINALS, IGNORE_DISTRICT, SEARCH_TAG, TIME, HISTORY_TYPE " +
                            "from tipitem_temp");
                    db.execSQL("DROP TABLE tipitem_temp");

                    RdCameraPaymentItemDao.createTable(db, true);
                }

                if (oldVersion <= 13) {
                    RdCameraCityInfoDao.createTable(db, true);
                }

                if (oldVersion <= 14) {
                    CarOwnerInfoDao.createTable(db, true);

                    ShortcutDao.createTable(db, true);
                    db.execSQL("ALTER TABLE SHORTCUT RENAME TO SHORTCUT_temp");
                    ShortcutDao.createTable(db, true);
                    // Only the six listed columns are copied, so any other SHORTCUT column,
                    // including a key column, takes its default in the new table.
                    db.execSQL("insert into SHORTCUT(" +
                            " DISPLAY_NAME, SEARCH_NAME,ACTION_TYPE,ACTION_URL,ICON_URL,ICON_PATH)" +
                            "select" +
                            " DISPLAY_NAME, SEARCH_NAME,ACTION_TYPE,ACTION_URL,ICON_URL,ICON_PATH " +
                            "from SHORTCUT_temp");
                    db.execSQL("DROP TABLE SHORTCUT_temp");
                }

                if(oldVersion <= 15){
                    TipItemDao.createTable(db, true);
                    db.execSQL("ALTER TABLE tipitem RENAME TO tipitem_temp");
                    TipItemDao.createTable(db, true);
                    // This copy also lists POI_TAG, so the renamed table must already have that
                    // column. The insert shows that the current schema has POI_TAG, and for
                    // upgrades from 12 or below the earlier rebuild created tipitem from that
                    // schema.
                    db.execSQL("insert into tipitem(" +
                            "ID, TYPE, DATA_TYPE, NAME, ADCODE, DISTRICT, POIID, ADDR, X, Y, POI_TAG, FUNC_TEXT, SHORTNAME, DISPLAY_INFO, ICONINFO, SEARCH_QUERY, TERMINALS, IGNORE_DISTRICT, SEARCH_TAG, TIME, HISTORY_TYPE) " +
                            "select " +
                            "ID, TYPE, DATA_TYPE, NAME, ADCODE, DISTRICT, POIID, ADDR, X, Y, POI_TAG, FUNC_TEXT, SHORTNAME, DISPLAY_INFO, ICONINFO, SEARCH_QUERY, TERMINALS, IGNORE_DISTRICT, SEARCH_TAG, TIME, HISTORY_TYPE " +
                            "from tipitem_temp");
                    db.execSQL("DROP TABLE tipitem_temp");

                    CarOwnerInfoDao.createTable(db, true);
                    // CAR_OWNER_INFO is dropped and recreated with no copy, so its rows are
                    // discarded. From oldVersion 14 or below, the table just created in the block
                    // for 14 is dropped here as well.
                    db.execSQL("DROP TABLE CAR_OWNER_INFO");
                    CarOwnerInfoDao.createTable(db, true);
                }
            } catch (RuntimeException e) {
                // Recorded for the DatabaseManager constructor, which chains it as a cause.
                lastError = e;
                throw e;
            }
        }

        /**
         * 降级时清除已有数据，重新创建所有表。
         * */
        @Override
        public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                // Dropping first means createAllTables builds every table from the current schema,
                // and no rows are kept.
                DaoMaster2.dropAllTables(db);
                DaoMaster2.createAllTables(db, true);
            } catch (RuntimeException e) {
                lastError = e;
                throw e;
            }
        }
    }
}
