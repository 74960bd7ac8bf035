package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.map.db.SaveRouteDao;
import com.autonavi.minimap.favorites.data.RouteItem;
import com.autonavi.plugin.PluginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved routes (bus lines, bus plans, walks) of one account, kept in the SaveRouteDao table
 * under the account's user id.
 */
public class FavoriteStore2 {
    private final String accountId;
    private final SaveRouteDao dao;

    public FavoriteStore2(String accountId) {
        this.accountId = accountId;
        this.dao = DatabaseManager.getDaoSession().saveRouteDao;
    }

    private List<RouteRecord> records() {
        return dao.queryBuilder().where(SaveRouteDao.Properties.UserId.eq(accountId)).list();
    }

    public RouteRecord getRecordByKey(String key) {
        for (RouteRecord record : records()) {
            if (record.id != null && record.id.equals(key)) {
                return record;
            }
        }
        return null;
    }

    /** The saved record with the same id, else the same type, name and ends; null when none. */
    public RouteRecord findRecord(RouteRecord item) {
        if (item == null) {
            return null;
        }
        RouteRecord byKey = getRecordByKey(item.id);
        if (byKey != null) {
            return byKey;
        }
        for (RouteRecord record : records()) {
            if (record.routeType == item.routeType && same(record.name, item.name)
                    && same(record.startPoiJson, item.startPoiJson) && same(record.endPoiJson, item.endPoiJson)) {
                return record;
            }
        }
        return null;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public void saveRecord(RouteRecord record) {
        record.userId = accountId;
        if (record.id == null) {
            // The key the favourites pages give a route (its ends, type and length).
            RouteItem item = FavoriteDbHelper.toItem(record);
            item.generateKeyId();
            record.id = item.id;
        }
        if (record.createTime == null) {
            record.createTime = System.currentTimeMillis();
        }
        dao.insertOrReplace(record);
    }

    public void addRecord(RouteRecord record) {
        saveRecord(record);
    }

    public void saveRoute(RouteRecord record) {
        saveRecord(record);
    }

    public void removeRecord(RouteRecord record) {
        dao.delete(record);
    }

    /** The saved routes, newest first. */
    public List<RouteRecord> getRouteRecords() {
        return dao.queryBuilder().where(SaveRouteDao.Properties.UserId.eq(accountId))
                .orderDesc(SaveRouteDao.Properties.Timestamp).list();
    }

    public int getRouteCount() {
        return records().size();
    }

    public boolean contains(POI poi) {
        return PoiStore.getInstance(PluginManager.getApplication(), accountId).indexOf(poi) >= 0;
    }

    public void add(POI poi) {
        PoiStore store = PoiStore.getInstance(PluginManager.getApplication(), accountId);
        store.addPois(java.util.Collections.singletonList(poi));
        store.commit();
        store.getChangeNotifier().notifyChanged();
    }

    /** The saved POIs of the account (the map's saved-point layer), as favourite records. */
    public List<FavoriteRecord> getRecords() {
        List<FavoriteRecord> list = new ArrayList<FavoriteRecord>();
        for (POI poi : PoiStore.getInstance(PluginManager.getApplication(), accountId).pois) {
            FavoriteRecord record = new FavoriteRecord();
            record.setPoi(poi);
            list.add(record);
        }
        return list;
    }
}
