/*
 * Builds, for one database and one identity-scope type, a DAO object for each of the 32 tables
 * DaoMaster2 registers, and maps each entity class to its DAO. The constructor first takes each
 * config DaoMaster2 stored under the DAO class, clones it and sets its identity scope to the
 * requested type, then builds each DAO on its clone with this session as owner, and last registers
 * entity class to DAO. Managers such as BankRecordManager reach the DAOs through this session's
 * public fields, taken from DatabaseManager.getDaoSession(). Configs must be ready before the DAOs
 * that use them are built, and DaoMaster2 must have registered every DAO class.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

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
import com.autonavi.map.db.model.RdCameraPaymentItem;
import com.autonavi.map.db.model.Shortcut;
import com.autonavi.map.db.model.TipItem;
import com.autonavi.map.db.model.UserInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs of one session, each with its own copy of the DAO config.
*/
public final class DaoSession2 extends AbstractDaoSession {
    /**
     * Per-session copies of the DAO configs from DaoMaster2, one per DAO; each carries the
     * identity scope chosen for this session and is handed to the matching DAO constructor.
     */
    private final DaoConfig logContentConfig;
    private final DaoConfig searchHomeHotWordConfig;
    private final DaoConfig idqSearchCacheConfig;
    private final DaoConfig couponConfig;
    private final DaoConfig nearbyIconConfig;
    private final DaoConfig nearbyQuickSearchConfig;
    private final DaoConfig lifePoiConfig;
    private final DaoConfig cinemaRecordConfig;
    private final DaoConfig bankRecordConfig;
    private final DaoConfig hotelBrowseHistoryRecordConfig;
    private final DaoConfig msgboxConfig;
    private final DaoConfig tipItemConfig;
    private final DaoConfig weekendHappyCacheConfig;
    private final DaoConfig weekendHappyFavouriteConfig;
    private final DaoConfig routeHistoryConfig;
    private final DaoConfig orderHotelCityHistoryConfig;
    private final DaoConfig h5WebStorageConfig;
    private final DaoConfig userInfoConfig;
    private final DaoConfig quickSearchMoreDataConfig;
    private final DaoConfig shortcutConfig;
    private final DaoConfig scopeMsgConfig;
    private final DaoConfig saveTagConfig;
    private final DaoConfig saveSyncActionConfig;
    private final DaoConfig savePointConfig;
    private final DaoConfig saveRouteConfig;
    private final DaoConfig naviHistoryConfig;
    private final DaoConfig drivePageCacheConfig;
    private final DaoConfig realTimeBusItemConfig;
    private final DaoConfig drivePageFavouriteConfig;
    private final DaoConfig rdCameraPaymentItemConfig;
    private final DaoConfig rdCameraCityInfoConfig;
    /**
     * carOwnerInfoConfig is the last of the 32 configs, matching the last DAO class registered in
     * DaoMaster2's constructor.
     */
    private final DaoConfig carOwnerInfoConfig;

    /**
     * The session's DAOs, one per registered table. Public ones are read directly by managers,
     * e.g. bankRecordDao by BankRecordManager and carOwnerInfoDao by CarOwnerInfoManager.
     */
    public final LogContentDao logContentDao;
    /**
     * Private DAOs such as this one are reachable from outside only through the entity-class
     * mapping registered in the constructor, via AbstractDaoSession's generic entity methods.
     */
    private final SearchHomeHotWordDao searchHomeHotWordDao;
    private final IDQSearchCacheDao idqSearchCacheDao;
    public final CouponDao couponDao;
    public final NearbyIconDao nearbyIconDao;
    private final NearbyQuickSearchDao nearbyQuickSearchDao;
    private final LifePoiDao lifePoiDao;
    public final CinemaRecordDao cinemaRecordDao;
    public final BankRecordDao bankRecordDao;
    public final HotelBrowseHistoryRecordDao hotelBrowseHistoryRecordDao;
    public final MsgboxDao msgboxDao;
    public final TipItemDao tipItemDao;
    public final WeekendHappyCacheDao weekendHappyCacheDao;
    public final WeekendHappyFavouriteDao weekendHappyFavouriteDao;
    public final RouteHistoryDao routeHistoryDao;
    private final OrderHotelCityHistoryDao orderHotelCityHistoryDao;
    public final H5WebStorageDao h5WebStorageDao;
    public final UserInfoDao userInfoDao;
    public final QuickSearchMoreDataDao quickSearchMoreDataDao;
    public final ShortcutDao shortcutDao;
    public final ScopeMsgDao scopeMsgDao;
    public final SaveTagDao saveTagDao;
    public final SaveSyncActionDao saveSyncActionDao;
    public final SavePointDao savePointDao;
    public final SaveRouteDao saveRouteDao;
    public final NaviHistoryDao naviHistoryDao;
    public final DrivePageCacheDao drivePageCacheDao;
    public final RealTimeBusItemDao realTimeBusItemDao;
    public final DrivePageFavouriteDao drivePageFavouriteDao;
    public final RdCameraPaymentItemDao rdCameraPaymentItemDao;
    public final RdCameraCityInfoDao rdCameraCityInfoDao;
    /**
     * Every DAO field is final and set in the constructor, so the references stay fixed for the
     * session's lifetime; a new DAO needs a field, a config, a construction and a registerDao call
     * here.
     */
    public final CarOwnerInfoDao carOwnerInfoDao;

    /**
     * type sets the identity scope of every DAO in this session; daoConfigMap must hold a config
     * for each of the 32 DAO classes, keyed by DAO class as DaoMaster2 registers them.
     */
    public DaoSession2(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                    daoConfigMap) {
        // The superclass keeps the database and the entity-to-DAO map that the registerDao calls
        // fill at the end.
        super(db);
        // Cloning gives this session its own config object, so setting the identity scope on it
        // leaves the master's shared entry unchanged for other sessions; a missing map entry makes
        // get return null and clone throw NullPointerException.
        logContentConfig = daoConfigMap.get(LogContentDao.class).clone();
        // With IdentityScopeType.Session this creates a cache of loaded entities for this DAO;
        // with None no cache is kept.
        logContentConfig.initIdentityScope(type);
        // The same clone-then-scope pair is repeated for each DAO; every config must be scoped
        // before its DAO is built below, since the DAO takes its scope from the config.
        searchHomeHotWordConfig = daoConfigMap
                .get(SearchHomeHotWordDao.class).clone();
        searchHomeHotWordConfig.initIdentityScope(type);
        idqSearchCacheConfig = daoConfigMap
                .get(IDQSearchCacheDao.class).clone();
        idqSearchCacheConfig.initIdentityScope(type);
        couponConfig = daoConfigMap
                .get(CouponDao.class).clone();
        couponConfig.initIdentityScope(type);
        nearbyIconConfig = daoConfigMap
                .get(NearbyIconDao.class).clone();
        nearbyIconConfig.initIdentityScope(type);
        nearbyQuickSearchConfig = daoConfigMap
                .get(NearbyQuickSearchDao.class).clone();
        nearbyQuickSearchConfig.initIdentityScope(type);
        lifePoiConfig = daoConfigMap
                .get(LifePoiDao.class).clone();
        lifePoiConfig.initIdentityScope(type);
        cinemaRecordConfig = daoConfigMap
                .get(CinemaRecordDao.class).clone();
        cinemaRecordConfig.initIdentityScope(type);
        // BankRecordManager loads this DAO's rows by keyword, so that keyword is the key the
        // identity scope caches bank records by.
        bankRecordConfig = daoConfigMap
                .get(BankRecordDao.class).clone();
        bankRecordConfig.initIdentityScope(type);
        hotelBrowseHistoryRecordConfig = daoConfigMap
                .get(HotelBrowseHistoryRecordDao.class).clone();
        hotelBrowseHistoryRecordConfig.initIdentityScope(type);
        msgboxConfig = daoConfigMap
                .get(MsgboxDao.class).clone();
        msgboxConfig.initIdentityScope(type);
        tipItemConfig = daoConfigMap
                .get(TipItemDao.class).clone();
        tipItemConfig.initIdentityScope(type);
        weekendHappyCacheConfig = daoConfigMap
                .get(WeekendHappyCacheDao.class).clone();
        weekendHappyCacheConfig.initIdentityScope(type);
        weekendHappyFavouriteConfig = daoConfigMap
                .get(WeekendHappyFavouriteDao.class).clone();
        weekendHappyFavouriteConfig.initIdentityScope(type);
        routeHistoryConfig = daoConfigMap.get(RouteHistoryDao.class).clone();
        routeHistoryConfig.initIdentityScope(type);
        orderHotelCityHistoryConfig = daoConfigMap.get(
                OrderHotelCityHistoryDao.class).clone();
        orderHotelCityHistoryConfig.initIdentityScope(type);
        // h5WebStorageConfig, like every other config, is scoped with the same type, so no DAO in
        // one session caches differently from the rest.
        h5WebStorageConfig = daoConfigMap.get(H5WebStorageDao.class).clone();
        h5WebStorageConfig.initIdentityScope(type);
        userInfoConfig = daoConfigMap
                .get(UserInfoDao.class).clone();
        userInfoConfig.initIdentityScope(type);
        quickSearchMoreDataConfig = daoConfigMap
                .get(QuickSearchMoreDataDao.class).clone();
        quickSearchMoreDataConfig.initIdentityScope(type);
        shortcutConfig = daoConfigMap
                .get(ShortcutDao.class).clone();
        shortcutConfig.initIdentityScope(type);
        scopeMsgConfig = daoConfigMap
                .get(ScopeMsgDao.class).clone();
        scopeMsgConfig.initIdentityScope(type);
        saveTagConfig = daoConfigMap
                .get(SaveTagDao.class).clone();
        saveTagConfig.initIdentityScope(type);
        saveSyncActionConfig = daoConfigMap
                .get(SaveSyncActionDao.class).clone();
        saveSyncActionConfig.initIdentityScope(type);
        savePointConfig = daoConfigMap
                .get(SavePointDao.class).clone();
        savePointConfig.initIdentityScope(type);
        saveRouteConfig = daoConfigMap
                .get(SaveRouteDao.class).clone();
        saveRouteConfig.initIdentityScope(type);
        naviHistoryConfig = daoConfigMap
                .get(NaviHistoryDao.class).clone();
        naviHistoryConfig.initIdentityScope(type);
        drivePageCacheConfig = daoConfigMap
                .get(DrivePageCacheDao.class).clone();
        drivePageCacheConfig.initIdentityScope(type);
        realTimeBusItemConfig = daoConfigMap
                .get(RealTimeBusItemDao.class).clone();
        realTimeBusItemConfig.initIdentityScope(type);
        drivePageFavouriteConfig = daoConfigMap
                .get(DrivePageFavouriteDao.class).clone();
        drivePageFavouriteConfig.initIdentityScope(type);
        rdCameraPaymentItemConfig = daoConfigMap
                .get(RdCameraPaymentItemDao.class).clone();
        rdCameraPaymentItemConfig.initIdentityScope(type);
        rdCameraCityInfoConfig = daoConfigMap
                .get(RdCameraCityInfoDao.class).clone();
        rdCameraCityInfoConfig.initIdentityScope(type);
        // The last config prepared; all 32 are scoped before any DAO is constructed.
        carOwnerInfoConfig = daoConfigMap
                .get(CarOwnerInfoDao.class).clone();
        carOwnerInfoConfig.initIdentityScope(type);
        // Each DAO gets its scoped config and this session, which greenDAO DAOs keep as their
        // owning session.
        logContentDao = new LogContentDao(
                logContentConfig, this);
        searchHomeHotWordDao = new SearchHomeHotWordDao(searchHomeHotWordConfig, this);
        idqSearchCacheDao = new IDQSearchCacheDao(
                idqSearchCacheConfig, this);
        // couponDao is the DAO CouponManager queries for DiscountInfo rows by POI id.
        couponDao = new CouponDao(couponConfig, this);
        nearbyIconDao = new NearbyIconDao(nearbyIconConfig, this);
        nearbyQuickSearchDao = new NearbyQuickSearchDao(nearbyQuickSearchConfig, this);
        lifePoiDao = new LifePoiDao(lifePoiConfig, this);
        // cinemaRecordDao serves CinemaRecordManager's background upserts, which all go through
        // this one DAO and its identity scope.
        cinemaRecordDao = new CinemaRecordDao(cinemaRecordConfig,  this);
        bankRecordDao = new BankRecordDao(bankRecordConfig, this);
        hotelBrowseHistoryRecordDao = new HotelBrowseHistoryRecordDao(hotelBrowseHistoryRecordConfig,  this);
        msgboxDao = new MsgboxDao(msgboxConfig,  this);
        tipItemDao = new TipItemDao(tipItemConfig,  this);
        weekendHappyCacheDao = new WeekendHappyCacheDao(weekendHappyCacheConfig, this);
        weekendHappyFavouriteDao = new WeekendHappyFavouriteDao(weekendHappyFavouriteConfig, this);
        routeHistoryDao = new RouteHistoryDao(routeHistoryConfig, this);
        orderHotelCityHistoryDao = new OrderHotelCityHistoryDao(orderHotelCityHistoryConfig,
                this);
        h5WebStorageDao = new H5WebStorageDao(h5WebStorageConfig, this);
        userInfoDao = new UserInfoDao(userInfoConfig,  this);
        quickSearchMoreDataDao = new QuickSearchMoreDataDao(quickSearchMoreDataConfig, this);
        shortcutDao = new ShortcutDao(shortcutConfig,  this);
        scopeMsgDao = new ScopeMsgDao(scopeMsgConfig,  this);
        saveTagDao = new SaveTagDao(saveTagConfig, this);
        saveSyncActionDao = new SaveSyncActionDao(saveSyncActionConfig, this);
        savePointDao = new SavePointDao(savePointConfig, this);
        saveRouteDao = new SaveRouteDao(saveRouteConfig, this);
        naviHistoryDao = new NaviHistoryDao(naviHistoryConfig, this);
        drivePageCacheDao = new DrivePageCacheDao(drivePageCacheConfig, this);
        realTimeBusItemDao = new RealTimeBusItemDao(realTimeBusItemConfig, this);
        drivePageFavouriteDao = new DrivePageFavouriteDao(drivePageFavouriteConfig, this);
        rdCameraPaymentItemDao = new RdCameraPaymentItemDao(rdCameraPaymentItemConfig, this);
        rdCameraCityInfoDao = new RdCameraCityInfoDao(rdCameraCityInfoConfig, this);
        // carOwnerInfoDao stores HappyItemEntity rows, as the registration below records.
        carOwnerInfoDao = new CarOwnerInfoDao(carOwnerInfoConfig, this);

        // Maps entity class to DAO so AbstractDaoSession's generic calls such as insert(entity) or
        // load(Class, key) find the DAO from the entity's class; registering one entity class
        // twice would leave only the later DAO.
        registerDao(LogContent.class, logContentDao);
        registerDao(SearchHomeHotWord.class, searchHomeHotWordDao);
        registerDao(IdqSearchCache.class, idqSearchCacheDao);
        // Entity names need not match DAO names: DiscountInfo rows belong to couponDao, which is
        // why CouponManager reads a List<DiscountInfo> from CouponDao.
        registerDao(DiscountInfo.class,couponDao);
        registerDao(NearbyIcon.class,nearbyIconDao);
        registerDao(NearbyQuickSearchEntity.class,nearbyQuickSearchDao);
        // KeyValuePair2 is the entity of lifePoiDao, a private DAO, so this mapping is its only
        // outside route.
        registerDao(KeyValuePair2.class,lifePoiDao);
        registerDao(CinemaRecord.class,cinemaRecordDao);
        registerDao(BankRecord.class,bankRecordDao);
        registerDao(HotelBrowseHistoryEntity.class, hotelBrowseHistoryRecordDao);
        registerDao(MessageRecord.class,msgboxDao);
        registerDao(TipItem.class, tipItemDao);
        registerDao(WeekendHappyCache.class, weekendHappyCacheDao);
        registerDao(FavouriteEntity.class, weekendHappyFavouriteDao);
        // RouteHistoryItem goes to routeHistoryDao, not to saveRouteDao, which takes RouteRecord.
        registerDao(RouteHistoryItem.class, routeHistoryDao);
        // SimpleText rows go to orderHotelCityHistoryDao, another private DAO reached only through
        // this mapping.
        registerDao(SimpleText.class, orderHotelCityHistoryDao);
        registerDao(H5WebStorageEntry.class, h5WebStorageDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(QuickSearchEntry.class, quickSearchMoreDataDao);
        registerDao(Shortcut.class, shortcutDao);
        registerDao(GeofenceMessage.class, scopeMsgDao);
        registerDao(SaveTag.class, saveTagDao);
        registerDao(SaveSyncAction.class, saveSyncActionDao);
        // FavoriteRecord maps to savePointDao and RouteRecord to saveRouteDao, so saving either
        // entity through the session lands in those tables.
        registerDao(FavoriteRecord.class, savePointDao);
        registerDao(RouteRecord.class, saveRouteDao);
        registerDao(NaviHistory.class, naviHistoryDao);
        registerDao(DrivePageCacheEntity.class, drivePageCacheDao);
        // BusLine is the entity of realTimeBusItemDao.
        registerDao(BusLine.class, realTimeBusItemDao);
        registerDao(DrivePageFavouriteEntity.class, drivePageFavouriteDao);
        registerDao(RdCameraPaymentItem.class, rdCameraPaymentItemDao);
        registerDao(RdCameraCityInfo.class, rdCameraCityInfoDao);
        // HappyItemEntity maps to carOwnerInfoDao, matching the QueryBuilder<HappyItemEntity> that
        // CarOwnerInfoManager builds from it; this is the 32nd mapping, one for each DAO built
        // above.
        registerDao(HappyItemEntity.class, carOwnerInfoDao);
    }
    
}
