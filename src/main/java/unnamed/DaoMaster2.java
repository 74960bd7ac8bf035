/*
 * Defines the local SQLite schema at version 15 for greenDAO: 32 DAO classes that create, drop and
 * register their tables. The constructor registers each DAO class so greenDAO builds a DaoConfig
 * for it in daoConfigMap; newSession passes that map to DaoSession2, which clones the configs and
 * builds the DAOs. DatabaseHelper creates every table when Android first creates the database
 * file, while createAllTables and dropAllTables let other code rebuild the schema. A new table
 * needs its DAO in each of the three lists here and in DaoSession2; leaving out registerDaoClass
 * makes DaoSession2 get a null config.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.autonavi.map.db.BankRecordDao;
import com.autonavi.map.db.CarOwnerInfoDao;
import com.autonavi.map.db.CinemaRecordDao;
import com.autonavi.map.db.CouponDao;
import com.autonavi.map.db.DrivePageCacheDao;
import com.autonavi.map.db.DrivePageFavouriteDao;
import com.autonavi.map.db.H5WebStorageDao;
import com.autonavi.map.db.HotelBrowseHistoryRecordDao;
import com.autonavi.map.db.IDQSearchCacheDao;
import com.autonavi.map.db.LifePoiDao;
import com.autonavi.map.db.LogContentDao;
import com.autonavi.map.db.MsgboxDao;
import com.autonavi.map.db.NaviHistoryDao;
import com.autonavi.map.db.NearbyIconDao;
import com.autonavi.map.db.NearbyQuickSearchDao;
import com.autonavi.map.db.OrderHotelCityHistoryDao;
import com.autonavi.map.db.QuickSearchMoreDataDao;
import com.autonavi.map.db.RdCameraCityInfoDao;
import com.autonavi.map.db.RdCameraPaymentItemDao;
import com.autonavi.map.db.RealTimeBusItemDao;
import com.autonavi.map.db.RouteHistoryDao;
import com.autonavi.map.db.SavePointDao;
import com.autonavi.map.db.SaveRouteDao;
import com.autonavi.map.db.SaveSyncActionDao;
import com.autonavi.map.db.SaveTagDao;
import com.autonavi.map.db.ScopeMsgDao;
import com.autonavi.map.db.SearchHomeHotWordDao;
import com.autonavi.map.db.ShortcutDao;
import com.autonavi.map.db.TipItemDao;
import com.autonavi.map.db.UserInfoDao;
import com.autonavi.map.db.WeekendHappyCacheDao;
import com.autonavi.map.db.WeekendHappyFavouriteDao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 15): knows all DAOs.
*/
public final class DaoMaster2 extends AbstractDaoMaster {
    /**
     * Subclasses must supply onUpgrade, which SQLiteOpenHelper declares abstract; Android calls it
     * when the database file holds a version below SCHEMA_VERSION, e.g. 14 against 15.
     */
    public static abstract class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Passing null as the cursor factory gives the default cursors; the version comes from
         * SCHEMA_VERSION, so raising that constant starts an upgrade on the next open.
         */
        public DatabaseHelper(Context context, String name) {
            super(context, name, null, DaoMaster2.SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // ifNotExists is false because onCreate runs only for a newly created, empty database
            // file.
            DaoMaster2.createAllTables(db, false);
        }
    }

    /**
     * The flag is passed unchanged to each DAO's createTable, in the same order the DAOs are
     * registered in the constructor.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        LogContentDao.createTable(db, ifNotExists);
        SearchHomeHotWordDao.createTable(db, ifNotExists);
        IDQSearchCacheDao.createTable(db, ifNotExists);
        CouponDao.createTable(db, ifNotExists);
        NearbyIconDao.createTable(db, ifNotExists);
        NearbyQuickSearchDao.createTable(db, ifNotExists);
        LifePoiDao.createTable(db,ifNotExists);
        CinemaRecordDao.createTable(db,ifNotExists);
        BankRecordDao.createTable(db,ifNotExists);
        HotelBrowseHistoryRecordDao.createTable(db,ifNotExists);
        MsgboxDao.createTable(db, ifNotExists);
        TipItemDao.createTable(db, ifNotExists);
        WeekendHappyCacheDao.createTable(db, ifNotExists);
        WeekendHappyFavouriteDao.createTable(db, ifNotExists);
        RouteHistoryDao.createTable(db, ifNotExists);
        OrderHotelCityHistoryDao.createTable(db, ifNotExists);
        H5WebStorageDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
        QuickSearchMoreDataDao.createTable(db, ifNotExists);
        ShortcutDao.createTable(db, ifNotExists);
        ScopeMsgDao.createTable(db, ifNotExists);
        SaveTagDao.createTable(db, ifNotExists);
        SaveSyncActionDao.createTable(db, ifNotExists);
        SavePointDao.createTable(db, ifNotExists);
        SaveRouteDao.createTable(db, ifNotExists);
        NaviHistoryDao.createTable(db, ifNotExists);
        DrivePageCacheDao.createTable(db, ifNotExists);
        RealTimeBusItemDao.createTable(db, ifNotExists);
        DrivePageFavouriteDao.createTable(db, ifNotExists);
        RdCameraPaymentItemDao.createTable(db, ifNotExists);
        RdCameraCityInfoDao.createTable(db, ifNotExists);
        CarOwnerInfoDao.createTable(db, ifNotExists);
    }

    /**
     * Drops each of the 32 tables through its DAO, so all stored rows are lost; createAllTables is
     * needed afterwards before any DAO is used again.
     */
    public static void dropAllTables(SQLiteDatabase db) {
        LogContentDao.dropTable(db);
        SearchHomeHotWordDao.dropTable(db);
        IDQSearchCacheDao.dropTable(db);
        CouponDao.dropTable(db);
        NearbyIconDao.dropTable(db);
        NearbyQuickSearchDao.dropTable(db);
        LifePoiDao.dropTable(db);
        CinemaRecordDao.dropTable(db);
        BankRecordDao.dropTable(db);
        HotelBrowseHistoryRecordDao.dropTable(db);
        MsgboxDao.dropTable(db);
        TipItemDao.dropTable(db);
        WeekendHappyCacheDao.dropTable(db);
        WeekendHappyFavouriteDao.dropTable(db);
        RouteHistoryDao.dropTable(db);
        OrderHotelCityHistoryDao.dropTable(db);
        H5WebStorageDao.dropTable(db);
        UserInfoDao.dropTable(db);
        QuickSearchMoreDataDao.dropTable(db);
        ShortcutDao.dropTable(db);
        ScopeMsgDao.dropTable(db);
        SaveTagDao.dropTable(db);
        SaveSyncActionDao.dropTable(db);
        SavePointDao.dropTable(db);
        SaveRouteDao.dropTable(db);
        NaviHistoryDao.dropTable(db);
        DrivePageCacheDao.dropTable(db);
        RealTimeBusItemDao.dropTable(db);
        DrivePageFavouriteDao.dropTable(db);
        RdCameraPaymentItemDao.dropTable(db);
        RdCameraCityInfoDao.dropTable(db);
        CarOwnerInfoDao.dropTable(db);
    }
    
    /**
     * Passed both to SQLiteOpenHelper and to the AbstractDaoMaster superclass, so the helper's
     * stored version and the master's version stay the same.
     */
    public static final int SCHEMA_VERSION = 15;
    
    /**
     * Takes an already opened database; registerDaoClass has greenDAO build a DaoConfig for each
     * DAO class and store it in daoConfigMap under that class, the key DaoSession2 reads it by.
     */
    public DaoMaster2(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registration order matches createAllTables and dropAllTables; keeping the three lists
        // aligned makes it easy to check that none is missing.
        registerDaoClass(LogContentDao.class);
        registerDaoClass(SearchHomeHotWordDao.class);
        registerDaoClass(IDQSearchCacheDao.class);
        registerDaoClass(CouponDao.class);
        registerDaoClass(NearbyIconDao.class);
        registerDaoClass(NearbyQuickSearchDao.class);
        registerDaoClass(LifePoiDao.class);
        registerDaoClass(CinemaRecordDao.class);
        registerDaoClass(BankRecordDao.class);
        registerDaoClass(HotelBrowseHistoryRecordDao.class);
        registerDaoClass(MsgboxDao.class);
        registerDaoClass(TipItemDao.class);
        registerDaoClass(WeekendHappyCacheDao.class);
        registerDaoClass(WeekendHappyFavouriteDao.class);
        registerDaoClass(RouteHistoryDao.class);
        registerDaoClass(OrderHotelCityHistoryDao.class);
        registerDaoClass(H5WebStorageDao.class);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(QuickSearchMoreDataDao.class);
        registerDaoClass(ShortcutDao.class);
        registerDaoClass(ScopeMsgDao.class);
        registerDaoClass(SaveTagDao.class);
        registerDaoClass(SaveSyncActionDao.class);
        registerDaoClass(SavePointDao.class);
        registerDaoClass(SaveRouteDao.class);
        registerDaoClass(NaviHistoryDao.class);
        registerDaoClass(DrivePageCacheDao.class);
        registerDaoClass(RealTimeBusItemDao.class);
        registerDaoClass(DrivePageFavouriteDao.class);
        registerDaoClass(RdCameraPaymentItemDao.class);
        registerDaoClass(RdCameraCityInfoDao.class);
        registerDaoClass(CarOwnerInfoDao.class);
    }

    @Override
    public final AbstractDaoSession newSession() {
        return new DaoSession2(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public final DaoSession2 newSession(IdentityScopeType type) {
        // Each call builds a new DaoSession2 with its own configs over the same database and the
        // shared config map.
        return new DaoSession2(db, type, daoConfigMap);
    }

}
