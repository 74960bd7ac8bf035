/*
 * Lazily creates one shared holder for the hotel browse history DAO and reads that history with a
 * two-hour expiry. getRecentHistory checks the newest record by Time and clears the whole table
 * when that record is stale.
 */
package unnamed;

import com.autonavi.map.db.HotelBrowseHistoryRecordDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

public final class HotelBrowseHistoryHolder {

    private static HotelBrowseHistoryHolder instance;
    public HotelBrowseHistoryRecordDao hotelBrowseHistoryDao;

    private HotelBrowseHistoryHolder() {
        hotelBrowseHistoryDao = DatabaseManager.getDaoSession().hotelBrowseHistoryRecordDao;
    }

    public synchronized static HotelBrowseHistoryHolder getInstance() {
        if (instance == null) {
            instance = new HotelBrowseHistoryHolder();
        }
        return instance;
    }

    /**
     * 取最近浏览历史记录
     *
     * */
    public List<HotelBrowseHistoryEntity> getRecentHistory() {
        QueryBuilder<HotelBrowseHistoryEntity> queryBuilder = hotelBrowseHistoryDao.queryBuilder();
        queryBuilder.orderDesc(HotelBrowseHistoryRecordDao.Properties.Time);
        List<HotelBrowseHistoryEntity> hotelHistory = queryBuilder.list();

        // 如果有最新记录，判断一下最新记录是否过期（大于2小时），是则清除表，否则返回list
        if ( hotelHistory != null && hotelHistory.size() > 0) {
            Date latestHistoryTime = hotelHistory.get(0).time;
            Date now = new Date();
            // 7200 * 1000 ms is two hours. For example, a newest record at 10:00:00 with now at
            // 12:00:01 gives 7201000 > 7200000, so deleteAll empties the table and null is
            // returned. At exactly 12:00:00 the list is kept.
            if (now.getTime() - latestHistoryTime.getTime() > 7200 * 1000 ) {
                hotelBrowseHistoryDao.deleteAll();
                return null;
            }
        }

        // 当前记录没过期，返回list
        QueryBuilder<HotelBrowseHistoryEntity> queryBuilder2 = hotelBrowseHistoryDao.queryBuilder();
        queryBuilder2.orderDesc(HotelBrowseHistoryRecordDao.Properties.Id);
        return queryBuilder2.list();
    }

}
