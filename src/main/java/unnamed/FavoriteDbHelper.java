package unnamed;

import android.content.Context;
import android.graphics.Point;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.favorites.data.ItemKey;
import com.autonavi.minimap.favorites.data.RouteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved routes of one account as the older favourites pages list them (RouteItem), read from
 * and written to the account's saved-route records (SaveRouteDao through FavoriteStore2).
 */
public class FavoriteDbHelper {
    public final Context context;
    public final String accountId;
    public ArrayList<RouteItem> routes = new ArrayList<RouteItem>();
    private List<RouteRecord> records = new ArrayList<RouteRecord>();
    /** Set while routes of an older database wait to be taken over; this build has none. */
    public boolean hasData = false;

    public FavoriteDbHelper(Context context, String accountId) {
        this.context = context;
        this.accountId = accountId;
        load();
    }

    private FavoriteStore2 store() {
        return new FavoriteStore2(accountId);
    }

    public void load() {
        records = store().getRouteRecords();
        ArrayList<RouteItem> items = new ArrayList<RouteItem>();
        for (RouteRecord record : records) {
            items.add(toItem(record));
        }
        routes = items;
    }

    static RouteItem toItem(RouteRecord record) {
        RouteItem item = new RouteItem();
        item.id = record.id;
        item.version = record.version;
        item.routeType = record.routeType;
        // As RouteFavoriteHelper writes them: the length in priority, the method in remark; the
        // favourites' route list reads the user's note from extraJson.
        item.routeLength = record.priority;
        item.routeName = record.name;
        item.routeNote = record.extraJson;
        item.method = record.remark;
        item.routeData = record.getRoute();
        item.fromPoi = record.getStartPoi();
        item.toPoi = record.getEndPoi();
        if (item.fromPoi != null && item.fromPoi.getPoint() != null) {
            item.startX = item.fromPoi.getPoint().x;
            item.startY = item.fromPoi.getPoint().y;
        }
        if (item.toPoi != null && item.toPoi.getPoint() != null) {
            item.endX = item.toPoi.getPoint().x;
            item.endY = item.toPoi.getPoint().y;
        }
        ArrayList<POI> via = record.getViaPois();
        item.hasMidPoi = via != null && !via.isEmpty();
        item.midPoi = item.hasMidPoi ? via.get(0) : null;
        return item;
    }

    static RouteRecord toRecord(RouteItem item) {
        if (item.id == null) {
            item.generateKeyId();
        }
        RouteRecord record = new RouteRecord();
        record.id = item.id;
        record.version = item.version;
        record.routeType = item.routeType;
        record.priority = item.routeLength;
        record.name = item.routeName;
        record.extraJson = item.routeNote;
        record.remark = item.method;
        record.setStartPoi(item.fromPoi);
        record.setEndPoi(item.toPoi);
        if (item.hasMidPoi && item.midPoi != null) {
            ArrayList<POI> via = new ArrayList<POI>();
            via.add(item.midPoi);
            record.setViaPois(via);
        }
        record.setRoute(item.routeData);
        return record;
    }

    /** Adds the route, or replaces the saved one with the same key; gives its index. */
    public int addRoute(RouteItem item) {
        RouteRecord record = toRecord(item);
        store().saveRecord(record);
        load();
        return indexOf(record.id);
    }

    public int indexOf(String key) {
        for (int i = 0; i < routes.size(); i++) {
            if (key != null && key.equals(routes.get(i).id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index of the saved route between these ends, through mid (null: none) and planned with
     * method, or -1.
     */
    public int queryFavoriteId(Point start, Point end, Point mid, String method, int strategy) {
        for (int i = 0; i < routes.size(); i++) {
            RouteItem item = routes.get(i);
            if (item.startX != start.x || item.startY != start.y || item.endX != end.x || item.endY != end.y) {
                continue;
            }
            Point saved = item.hasMidPoi && item.midPoi != null && item.midPoi.getPoint() != null
                    ? new Point(item.midPoi.getPoint().x, item.midPoi.getPoint().y) : null;
            if ((mid == null ? saved == null : mid.equals(saved))
                    && (method == null || item.method == null || method.equals(item.method))) {
                return i;
            }
        }
        return -1;
    }

    public boolean deleteRoute(int index) {
        load();
        if (index < 0 || index >= records.size()) {
            return false;
        }
        store().removeRecord(records.get(index));
        load();
        return true;
    }

    /** The index of the saved route whose key (ItemKey.createMD5 of its key text) is md5, or -1. */
    public int findIdByKey(String md5) {
        return indexOf(md5);
    }

    /** Saves a route known by its key text "fromX+fromY+toX+toY+type+length"; gives its index. */
    public int insert(String key) {
        String[] parts = key.split("\\+");
        RouteItem item = new RouteItem();
        item.id = ItemKey.createMD5(key);
        if (parts.length == 6) {
            item.startX = Integer.parseInt(parts[0]);
            item.startY = Integer.parseInt(parts[1]);
            item.endX = Integer.parseInt(parts[2]);
            item.endY = Integer.parseInt(parts[3]);
            item.routeType = Integer.parseInt(parts[4]);
            item.routeLength = Integer.parseInt(parts[5]);
        }
        return addRoute(item);
    }

    public int add(RouteItem item) {
        return addRoute(item);
    }

    public boolean remove(int index) {
        return deleteRoute(index);
    }

    public boolean delete(int index) {
        return deleteRoute(index);
    }

    public boolean deleteFavorite(int index) {
        return deleteRoute(index);
    }

    public void commit() {
        saveRoutes();
    }

    public void close() {
        saveRoutes();
    }

    /** Records are written at once; this tells the pages that the routes changed. */
    public void saveRoutes() {
        RouteSaveDataProvider.notifyChanged(context);
    }

    public void save() {
        saveRoutes();
    }
}
