/*
 * Stores and reads saved real-time bus lines through the shared bus item DAO. saveBusItem asks
 * hasBusItem whether a row with the same id and title exists and writes only when none does.
 * queryBusItems lists the saved lines for one POI id.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.map.db.RealTimeBusItemDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * Description: <RealTimeBusManager> <br>
 */
public final class RealTimeBusManager {
    private static RealTimeBusManager instance;
    private DaoSession2 daoSession;
    private DaoMaster2 daoMaster;
    public RealTimeBusItemDao realTimeBusItemDao = DatabaseManager.getDaoSession().realTimeBusItemDao;

    private RealTimeBusManager() {
    }

    /**
     * 获得预览和保存的实时公交实例
     * @param context 上下文
     * @return 实例
     */
    public static synchronized RealTimeBusManager getInstance(Context context) {
        if (instance == null) {
            instance = new RealTimeBusManager();
            instance.daoSession = DatabaseManager.getDaoSession();
            instance.daoMaster = DatabaseManager.getDaoMaster();
        }
        return instance;
    }

    /**
     * 保存实时公交, 已存在时不保存
     * @param busLine 实时公交
     * @return 是否保存成功
     */
    public Boolean saveBusItem(BusLine busLine) {
        // A line already saved under the same id and title is left untouched and reported as not
        // saved.
        if (hasBusItem(busLine.id, busLine.title)) {
            return false;
        }
        // insertOrReplace returns the new row id, so a non-zero id means the write went through.
        return realTimeBusItemDao.insertOrReplace(busLine) != 0;
    }

    /**
     * 判断是否已经保存
     * @param id
     * @param title
     * @return 是否存在
     */
    public boolean hasBusItem(String id, String title) {
        // Both conditions passed to where must hold, so a row matches only when id and title are
        // both equal.
        List<BusLine> busItemList = realTimeBusItemDao.queryBuilder().where(
                RealTimeBusItemDao.Properties.Id.eq(id),
                RealTimeBusItemDao.Properties.Title.eq(title)).build().list();

        return busItemList != null && busItemList.size() > 0;
    }

    /**
     * 根据poiId 查询保存的实时公交
     * @param poiId 位置的poiId
     * @return 实时公交列表, poiId为空时返回null
     */
    public List<BusLine> queryBusItems(String poiId) {
        // Null and empty ids give null rather than an empty list, so callers must check for null.
        if (TextUtils.isEmpty(poiId)) {
            return null;
        }
        QueryBuilder<BusLine> qb = realTimeBusItemDao.queryBuilder();
        qb.where(RealTimeBusItemDao.Properties.PoiId.eq(poiId));
        return qb.list();
    }
}
