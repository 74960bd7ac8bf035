package unnamed;

import android.text.TextUtils;

import com.autonavi.common.model.POI;
import com.autonavi.map.db.helper.RouteHistoryDBHelper;
import com.autonavi.map.route.RouteType;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.map.util.MapSharePreference.SharePreferenceKeyEnum;
import com.autonavi.map.util.MapSharePreference.SharePreferenceName;
import com.autonavi.minimap.util.MD5Util;
import com.autonavi.plugin.PluginManager;

/**
 * The older route pages' keys and settings: cache keys of a route request, the last route type,
 * the car method ("2|8|4" codes), the plate number and the saving of a route history item.
 */
public final class RouteCacheKeys {

    private RouteCacheKeys() {
    }

    private static MapSharePreference preference() {
        return new MapSharePreference(SharePreferenceName.user_route_method_info);
    }

    /** The cache key of a route request: its type, the points and ids of its POIs, and sfs. */
    public static String buildKey(int type, POI fromPoi, POI midPoi, POI toPoi, String sfs) {
        StringBuilder buffer = new StringBuilder().append(type);
        for (POI poi : new POI[]{fromPoi, midPoi, toPoi}) {
            if (poi != null && poi.getPoint() != null) {
                buffer.append(poi.getId()).append(poi.getPoint().getLatitude()).append(poi.getPoint().getLongitude());
            }
        }
        buffer.append(sfs);
        return makeKey(buffer.toString());
    }

    public static String makeKey(String text) {
        return MD5Util.createMD5(text);
    }

    /** A title such as "从 天安门"; a null name gives the prefix alone. */
    public static String concat(String prefix, String name) {
        return name == null ? prefix : prefix + name;
    }

    public static String formatPoiLabel(String prefix, String name) {
        return concat(prefix, name);
    }

    public static String formatTitle(String prefix, String name) {
        return concat(prefix, name);
    }

    /** The last planned route type; BUS when none was saved. */
    public static RouteType getLastRouteType() {
        int value = preference().getIntValue(SharePreferenceKeyEnum.last_route_type, RouteType.BUS.getValue());
        switch (value) {
            case 1:
                return RouteType.CAR;
            case 2:
                return RouteType.ONFOOT;
            default:
                return RouteType.BUS;
        }
    }

    public static void setLastRouteType(RouteType type) {
        preference().putIntValue(SharePreferenceKeyEnum.last_route_type, type.getValue());
    }

    /** The car method codes joined by "|"; "1" when none was chosen. */
    public static String getRouteMethod() {
        String method = preference().getStringValue(SharePreferenceKeyEnum.car_method, "1");
        return TextUtils.isEmpty(method) ? "1" : method;
    }

    public static void saveRouteMethod(String method) {
        preference().putStringValue(SharePreferenceKeyEnum.car_method, method);
    }

    public static void putCarMethod(String method) {
        saveRouteMethod(method);
    }

    /** The chosen avoid codes, or "" when only the default "1" is stored. */
    public static String getCarPreference() {
        String method = getRouteMethod();
        return "1".equals(method) ? "" : method;
    }

    public static String getCarNo() {
        return preference().getStringValue(SharePreferenceKeyEnum.car_no, "");
    }

    /** Saves the item as the newest of its type; its key depends on its name and type. */
    public static void saveHistoryItem(RouteHistoryItem item) {
        item.historyKey = makeKey(item.name + item.routeType);
        RouteHistoryDBHelper.getInstance(PluginManager.getApplication()).saveRouteHistory(item);
    }
}
