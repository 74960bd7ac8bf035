/*
 * Reads geofence messages through the scope message DAO and selects the ones that may be pushed at
 * the current time.
 */
package unnamed;

import com.autonavi.map.db.ScopeMsgDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * Description: <围栏消息管理>
 */
public class ScopeMsgManager {
    public ScopeMsgDao scopeMsgDao;
    private static ScopeMsgManager instance;

    /**
     * 单例
     *
     * @return 获取实例
     */
    public static ScopeMsgManager getInstance() {
        synchronized (ScopeMsgManager.class) {
            if (instance == null) {
                instance = new ScopeMsgManager();
            }
        }
        return instance;
    }

    private ScopeMsgManager() {
        DaoSession2 daoSession = DatabaseManager.getDaoSession();
        scopeMsgDao = daoSession.scopeMsgDao;
    }

    /**
     * 查找可推送的围栏消息
     *
     * @return 消息列表
     */
    public List<GeofenceMessage> queryActiveMessages() {
        QueryBuilder<GeofenceMessage> queryBuilder = scopeMsgDao.queryBuilder();
        // Keeps rows whose time window contains now and that are not yet marked shown, lowest id
        // first. Example: start 1000, end 2000 and now 1500 passes; now 2500 fails the end check.
        // Each bound reads the clock separately, so the two values can differ slightly.
        queryBuilder.where(ScopeMsgDao.Properties.StartTime.le(System.currentTimeMillis()), /* 消息激活时间小于等于当前时间 */
                ScopeMsgDao.Properties.EndTime.ge(System.currentTimeMillis()),
                ScopeMsgDao.Properties.Shown.eq(false))
                .orderAsc(ScopeMsgDao.Properties.Id);
        return queryBuilder.build().list();
    }
}
