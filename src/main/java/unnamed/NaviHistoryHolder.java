/*
 * Lazily creates one shared holder for the navigation history DAO and can clear that table.
 */
package unnamed;

import com.autonavi.map.db.NaviHistoryDao;

public final class NaviHistoryHolder {

    private static NaviHistoryHolder instance;
    public NaviHistoryDao naviHistoryDao;

    private NaviHistoryHolder() {
        naviHistoryDao = DatabaseManager.getDaoSession().naviHistoryDao;
    }

    public synchronized static NaviHistoryHolder getInstance() {
        if (instance == null) {
            instance = new NaviHistoryHolder();
        }
        return instance;
    }

    public void clearAll() {
        // Runs one bulk delete over all rows without detaching cached entities; DatabaseManager's
        // session keeps no entity cache anyway.
        naviHistoryDao.queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
