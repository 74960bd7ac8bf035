/*
 * Groups route history work for route planning. It reads the current account's favorite start and
 * end POIs, and builds MD5 keys for route requests. It keeps the last route type and the car
 * method in shared preferences. It also reads and writes history rows through
 * RouteHistoryDBHelper. Walking history is trimmed to the first 20 rows before each new walking
 * result is saved, and the row key comes from the name and route type.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.db.helper.RouteHistoryDBHelper;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.minimap.route.model.RouteType;
import com.autonavi.minimap.util.MD5Util;
import com.autonavi.plugin.PluginManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 类描述：该类主要实现路线历史的操作和数据的返回 。</br>
 *
 */
public final class RouteHistoryHelper {
    /**
     * 获取当前账号收藏的起点POI
     */
    public static POI getFavoriteFromPoi() {
        // Any exception is printed and swallowed, so callers get null. Null also comes back when
        // there is no service, no account or no user routes.
        try {
            IFavoriteFactory iFavoriteFactory = CC.getService(IFavoriteFactory.class);
            if (iFavoriteFactory == null) {
                return null;
            }
            FavoriteAccount account = iFavoriteFactory.getCurrentAccount();
            String accountId = null;
            FavoriteUserRoutes routes = null;
            if (account != null) {
                accountId = account.getAccountId();
                routes = iFavoriteFactory.getUserRoutes(accountId);
            }

            if (routes != null && iFavoriteFactory != null) {
                return iFavoriteFactory.getUserRoutes(accountId).getFromPoi();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前账号收藏的终点POI
     */
    public static POI getFavoriteToPoi() {
        try {
            IFavoriteFactory iFavoriteFactory = CC.getService(IFavoriteFactory.class);
            if (iFavoriteFactory == null) {
                return null;
            }
            FavoriteAccount account = iFavoriteFactory.getCurrentAccount();
            String accountId = null;
            if (account != null) {
                accountId = account.getAccountId();
            }
            // Only accountId is checked. A null from getUserRoutes throws inside the try and ends
            // in the catch, which returns null.
            if (accountId != null && iFavoriteFactory != null) {
                return iFavoriteFactory.getUserRoutes(accountId).getToPoi();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 组装请求的唯一值
     *
     * @param type
     * @param fromPoi
     * @param toPoi
     * @param sfs
     * @return
     */
    public static String buildRouteKey(int type, POI fromPoi, POI toPoi, String sfs) {
        // The key hashes the route type, each present POI's id and latitude and longitude, and
        // then sfs, in that order. If reading a POI throws, the partial buffer built so far is
        // still hashed.
        StringBuilder buffer = new StringBuilder();
        try {
            buffer.append(type);
            if (fromPoi != null) {
                // 如果是我的位置，坐标最多保留到小数点后4位
                if (fromPoi.getName().equals("我的位置")) {
                    // For "我的位置", the coordinates pass through formatLatLng, so small location
                    // jitter does not change the key. For example, latitude 39.123456 becomes
                    // "39.1235".
                    buffer.append(fromPoi.getId()).append(
                            formatLatLng(fromPoi.getPoint().getLatitude(), fromPoi.getPoint()
                                    .getLongitude()));
                } else {
                    buffer.append(fromPoi.getId()).append(fromPoi.getPoint().getLatitude())
                            .append(fromPoi.getPoint().getLongitude());
                }
            }
            if (toPoi != null) {
                // 如果是我的位置，坐标最多保留到小数点后4位
                if (toPoi.getName().equals("我的位置")) {
                    buffer.append(toPoi.getId()).append(
                            formatLatLng(toPoi.getPoint().getLatitude(), toPoi.getPoint()
                                    .getLongitude()));
                } else {
                    buffer.append(toPoi.getId()).append(toPoi.getPoint().getLatitude())
                            .append(toPoi.getPoint().getLongitude());
                }
            }
            // A null sfs is appended as the text "null", so it still yields a key.
            buffer.append(sfs);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return AbstractCacheKey.md5Hex(buffer.toString());
    }

    /**
     * 把经纬度坐标值取整到小数点后4位
     *
     * @param latitude
     * @param longitude
     * @return
     */
    private static String formatLatLng(double latitude, double longitude) {
        // "#.####" drops trailing zeros and uses DecimalFormat's default half-even rounding. For
        // example, 39.9 and 116.4 give "39.9116.4", joined with no separator.
        DecimalFormat decimalFormat = new DecimalFormat("#.####");
        String lat = decimalFormat.format(latitude);
        String lon = decimalFormat.format(longitude);
        return lat + lon;
    }

    /**
     * 将double值进行四舍五入取舍小数位数为4位
     *
     * @param value
     * @return
     */
    public static double roundTo4Digits(double value) {
        // BigDecimal.valueOf(double) uses the shortest decimal form of the value, so inputs that
        // look like a tie at the fifth place round half-up. Example: 1.23456 becomes 1.2346.
        BigDecimal decimal = BigDecimal.valueOf(value);
        BigDecimal newdecimal = decimal.setScale(4, BigDecimal.ROUND_HALF_UP);
        return newdecimal.doubleValue();
    }

    /**
     * 读取上次规划路线的类型
     *
     * @return
     */
    public static RouteType getLastRouteType() {

        MapSharePreference mapSharePreference = new MapSharePreference(
                MapSharePreference.SharePreferenceName.user_route_method_info);
        // The stored value defaults to BUS's value. Any value other than 0, 1 or 2 also falls back
        // to BUS.
        int methodType = mapSharePreference.getIntValue(MapSharePreference.SharePreferenceKeyEnum.last_route_type,
                RouteType.BUS.getValue());
        RouteType routeType = RouteType.BUS;
        switch (methodType) {
            case 0:
                routeType = RouteType.BUS;
                break;
            case 1:
                routeType = RouteType.CAR;
                break;
            case 2:
                routeType = RouteType.ONFOOT;
                break;
        }

        return routeType;
    }

    /**
     * 保存上次规划路线的类型
     *
     * @param routeType
     */
    public static void saveLastRouteType(RouteType routeType) {

        MapSharePreference mapSharePreference = new MapSharePreference(
                MapSharePreference.SharePreferenceName.user_route_method_info);
        mapSharePreference
                .putIntValue(MapSharePreference.SharePreferenceKeyEnum.last_route_type, routeType.getValue());
    }

    /**
     * 获取驾车路线规划方式，默认为"1"
     *
     * @return
     */
    public static String getCarMethod() {

        MapSharePreference mapSharePreference = new MapSharePreference(
                MapSharePreference.SharePreferenceName.user_route_method_info);
        String carmethod = mapSharePreference.getStringValue(MapSharePreference.SharePreferenceKeyEnum.car_method,
                "1");

        // A stored empty string is treated like a missing value and becomes "1".
        return TextUtils.isEmpty(carmethod) ? "1" : carmethod;
    }

    /**
     * 获取历史记录
     *
     * @param routeType
     * @return
     */
    public static List<RouteHistoryItem> getRouteHistoryList(RouteType routeType) {
        RouteHistoryDBHelper dbHelper = RouteHistoryDBHelper.getInstance(PluginManager
                .getApplication());
        return dbHelper.getHistoryList(routeType.getValue());
    }

    /**
     * 保存路线返回结果 1.历史纪录达到20条时，删除第20条之后的纪录 2.保存新的结果
     *
     * @param result
     */
    public static void saveFootRouteHistory(IFootRouteResult result) {

        if (result != null) {
            List<RouteHistoryItem> list = RouteHistoryHelper.getRouteHistoryList(RouteType.ONFOOT);
            if (list != null) {
                // Rows at index 20 and above are deleted before the new row is saved. For example,
                // 25 rows lose indices 20 to 24, so the table can reach 21 rows afterward. Which
                // rows survive depends on the order getHistoryList returns.
                int size = 20;
                if (list.size() >= size) {
                    // 删除超出数量上限的纪录
                    RouteHistoryDBHelper dbHelper = RouteHistoryDBHelper.getInstance(PluginManager
                            .getApplication());
                    for (int i = size; i < list.size(); i++) {
                        dbHelper.deleteRouteHistory(list.get(i));
                    }
                }
            }
            POI sFrom = result.getFromPOI();
            POI sTo = result.getToPOI();
            RouteHistoryItem item = new RouteHistoryItem();
            item.routeType = RouteType.ONFOOT.getValue(); // route Type
            // Raw point x and y are stored next to the POIs, which are serialized to JSON.
            item.startX = sFrom.getPoint().x;
            item.startY = sFrom.getPoint().y;
            item.endX = sTo.getPoint().x;
            item.endY = sTo.getPoint().y;
            item.method = result.getMethod();
            item.fromPoiData = RouteHistoryItem.poiToJson(sFrom);
            item.toPoiData = RouteHistoryItem.poiToJson(sTo);
            item.name = sFrom.getName() + "→" + sTo.getName();
            RouteHistoryHelper.saveRouteHistoryItem(item);
        }
    }


    /**
     * 保存新的结果
     *
     * @param item
     */
    public static void saveRouteHistoryItem(RouteHistoryItem item) {
        // The key depends only on the "start→end" name and the route type. Two routes with the
        // same names and type get the same key, and the DB helper decides what happens then.
        item.historyKey = MD5Util.createMD5(item.name + item.routeType);
        RouteHistoryDBHelper dbHelper = RouteHistoryDBHelper.getInstance(PluginManager
                .getApplication());
        dbHelper.saveRouteHistory(item);
    }
}
