package com.autonavi.map.db.helper;

import android.content.Context;

import com.autonavi.map.db.RouteHistoryDao;

import java.util.List;

import unnamed.DatabaseManager;
import unnamed.RouteHistoryItem;

/**
 * The route history of each route type in the shared database, newest first.
 */
public class RouteHistoryDBHelper {
    private static RouteHistoryDBHelper instance;
    private final RouteHistoryDao dao;

    private RouteHistoryDBHelper() {
        dao = DatabaseManager.getDaoSession().routeHistoryDao;
    }

    public static synchronized RouteHistoryDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RouteHistoryDBHelper();
        }
        return instance;
    }

    public List<RouteHistoryItem> getHistoryList(int routeType) {
        return dao.queryBuilder().where(RouteHistoryDao.Properties.RouteType.eq(routeType))
                .orderDesc(RouteHistoryDao.Properties.UpdateTime).list();
    }

    /** Saves the item as the newest of its type; an item with the same key is replaced. */
    public void saveRouteHistory(RouteHistoryItem item) {
        item.updateTime = System.currentTimeMillis();
        dao.insertOrReplace(item);
    }

    /** Saves items that carry their own times, such as those moved from the old history. */
    public void saveInBatch(List<RouteHistoryItem> items) {
        if (items != null && !items.isEmpty()) {
            dao.insertOrReplaceInTx(items);
        }
    }

    public void deleteRouteHistory(RouteHistoryItem item) {
        dao.delete(item);
    }

    public void clearRouteHistory(int routeType) {
        dao.queryBuilder().where(RouteHistoryDao.Properties.RouteType.eq(routeType))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
