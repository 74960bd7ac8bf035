/*
 * Wraps the saved-route DAO. Routes are read by type, newest first, or by key, and every
 * registered DataChangeListener is told after each write or delete. The listener list is public,
 * so callers add and remove listeners on it directly.
 */
package unnamed;

import com.autonavi.map.db.SaveRouteDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: <SaveRoute>
 */

public class RouteManager {

    public List<DataChangeListener> listeners = new ArrayList<>();

    public SaveRouteDao saveRouteDao;
    private static RouteManager instance;

    private RouteManager() {
        DaoSession2 daoSession = DatabaseManager.getDaoSession();
        saveRouteDao = daoSession.saveRouteDao;
    }

    /**
     * 单例
     *
     * @return 获取实例
     */
    public static RouteManager getInstance() {
        // Creation happens under the class lock, so concurrent first calls build only one
        // instance.
        synchronized (RouteManager.class) {
            if (instance == null) {
                instance = new RouteManager();
            }
        }
        return instance;
    }

    public List<RouteRecord> queryRoutes(String type) {
        // Orders by Timestamp descending, so the most recent route of the type comes first.
        return saveRouteDao.queryBuilder().where(SaveRouteDao.Properties.Type.eq(type)).orderDesc(SaveRouteDao.Properties.Timestamp).list();
    }

    public RouteRecord loadById(String routeId) {
        return saveRouteDao.load(routeId);
    }

    public void saveRoute(RouteRecord saveRoute) {
        saveRouteDao.insertOrReplace(saveRoute);
        notifyListeners();
    }

    /**
     * A null list is ignored and sends no notification; a non-null list, even an empty one, is
     * written in one transaction and then notifies.
     */
    public void saveRoutes(List<RouteRecord> saveRoutes) {
        if (saveRoutes != null) {
            saveRouteDao.insertOrReplaceInTx(saveRoutes);
            notifyListeners();
        }
    }

    public void deleteRoutes(List<RouteRecord> saveRoutes) {
        if (saveRoutes != null) {
            saveRouteDao.deleteInTx(saveRoutes);
            notifyListeners();
        }
    }

    public void deleteById(String id) {
        saveRouteDao.deleteByKey(id);
        // Listeners are told even when no row had that key.
        notifyListeners();
    }

    private void notifyListeners() {
        if (listeners.size() > 0) {
            // Listeners are copied into an array first, so a listener that removes itself from the
            // list during onDataChanged does not disturb the loop.
            DataChangeListener[] listenerArray = new DataChangeListener[listeners.size()];
            listeners.toArray(listenerArray);
            for (DataChangeListener listener: listenerArray) {
                listener.onDataChanged();
            }
        }
    }
}
