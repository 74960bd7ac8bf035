package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.autonavi.common.model.POI;
import com.autonavi.common.util.DriveUtil;
import com.autonavi.common.util.Convert;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.favorites.data.RouteItem;
import com.autonavi.minimap.drive.model.NavigationPath;
import com.autonavi.minimap.drive.inter.IOpenDriveFragment;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.common.refactshare.ShareData;
import com.autonavi.common.refactshare.ShareType;
import com.autonavi.minimap.route.bus.model.ExtBusPath;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.common.util.RouteSharingUtil;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.minimap.route.foot.model.OnFootNaviSection;
import com.autonavi.minimap.route.foot.model.RouteFootListItemData;
import com.autonavi.common.CC;

import java.util.ArrayList;

/**
 * Helpers of the route and navigation pages: the car the user set and the straight-line distance
 * between two places.
 */
public final class ExtBusPathUtil {
    /** Set by quick navigation when the user chose offline navigation; navigation then runs offline. */
    public static boolean isOffline;

    private ExtBusPathUtil() {
    }

    /** The plate number of the user's car, as set for the route preferences; empty when none. */
    public static String getVehicleId(Context context) {
        return DriveUtil.getCarPlateNumber();
    }

    /** The straight-line distance in metres between the two places; 0 when either has no point. */
    public static float getDistance(POI from, POI to) {
        if (from == null || to == null || from.getPoint() == null || to.getPoint() == null) {
            return 0;
        }
        return MapUtil.getDistance(from.getPoint(), to.getPoint());
    }

    /** The car route preferences the user chose ("2|4|8" style codes), or def when none is stored. */
    public static String getCarMethod(Context context, String def) {
        return routePreference().getStringValue(MapSharePreference.SharePreferenceKeyEnum.car_method, def);
    }

    public static String buildMethod(Context context, String def) {
        return getCarMethod(context, def);
    }

    /** The engine's plan type of the stored car preferences (0 fastest, 4 avoiding jams, 12 with more). */
    public static int getDefaultNaviMethod(Context context, String def) {
        return Convert.getNaviType(getCarMethod(context, def));
    }

    /** The bus plan preference the user chose, or def when none is stored. */
    public static String getBusMethod(Context context, String def) {
        return routePreference().getStringValue(MapSharePreference.SharePreferenceKeyEnum.bus_method, def);
    }

    public static String getStrategy(Context context, String def) {
        return getBusMethod(context, def);
    }

    private static MapSharePreference routePreference() {
        return new MapSharePreference(MapSharePreference.SharePreferenceName.user_route_method_info);
    }

    /** Keeps the place among the destinations of quick navigation. */
    public static void saveHistoryPoi(Context context, POI poi) {
        if (poi != null) {
            NormalUtil.saveGotoNaviPOI(context, poi);
        }
    }

    public static void saveDestination(Context context, POI poi) {
        saveHistoryPoi(context, poi);
    }

    public static void setToPoi(Context context, POI poi) {
        saveHistoryPoi(context, poi);
    }

    /** Starts car navigation on the focused path of the planned route. */
    public static void startNavigation(Activity activity, ICarRouteResult result) {
        if (result == null || result.getToPOI() == null) {
            return;
        }
        ArrayList<POI> via = result.getMidPOIs();
        openNavigation(result.getFromPOI(), via, result.getToPOI(), result.getBackUpTbtData(),
                result.getFocusRouteIndex(), Convert.getNaviType(result.getMethod()), Convert.getNaviFlags(result.getMethod()));
    }

    public static void startCarNavigation(Activity activity, ICarRouteResult result) {
        startNavigation(activity, result);
    }

    /** The navigation button of the route map: navigates on the route as it was planned. */
    public static void saveRouteResult(Activity activity, ICarRouteResult result) {
        startNavigation(activity, result);
    }

    /**
     * Opens car navigation from start (the current position when null) through the first via
     * point to end with the stored car preferences, on the route data when there is some (routeId
     * picks its path; -1 plans anew). The destination's icon and colour are the quick-navigation
     * list's; the navigation page draws its own end marker.
     */
    public static void startRoute(Activity activity, POI start, ArrayList<POI> via, POI end, byte[] routeData,
            int routeId, int iconId, int iconColor) {
        String method = getCarMethod(activity, "0");
        openNavigation(start, via, end, routeData, routeId, Convert.getNaviType(method), Convert.getNaviFlags(method));
    }

    private static void openNavigation(POI start, ArrayList<POI> via, POI end, byte[] routeData, int routeId,
            int naviMethod, int naviFlags) {
        IOpenDriveFragment openDrive = CC.getService(IOpenDriveFragment.class);
        if (openDrive == null || end == null) {
            return;
        }
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putBoolean("IsSimNavi", false);
        if (isOffline) {
            // The navigation page runs offline for the flag with 256 as both method and flags.
            bundle.putBoolean("KEY_OFFLINENAVI", true);
            naviMethod = 256;
            naviFlags = 256;
        }
        bundle.putInt("NaviMethod", naviMethod);
        bundle.putInt("NaviFlags", naviFlags);
        bundle.putInt("RouteId", routeId);
        bundle.putSerializable("StartPOI", start);
        if (via != null && !via.isEmpty()) {
            bundle.putSerializable("ThrouthPOI", via.get(0));
        }
        bundle.putSerializable("EndPOI", end);
        if (routeData != null) {
            bundle.putByteArray("com.autonavi.navi.AutoNaviFragment.PushToTbtByteArray", routeData);
        }
        openDrive.startFragment(null, 2, bundle);
    }

    public static String formatDistance(int meters) {
        return DistanceFormatter.formatDistance(meters);
    }

    /** The walking time of the distance (metres) at 1.25 m/s. */
    public static String formatDuration(int meters) {
        return DurationFormatter.formatDuration((int) (meters / 1.25));
    }

    /** The street or place a walking step names. */
    public static String getSegmentName(RouteFootListItemData item) {
        return item == null ? "" : item.streetName;
    }

    /** The icon of a walking action. */
    public static int getActionIcon(byte action, int walkType) {
        return RouteFootDescUtil.getActionIcon(action);
    }

    /** The step row of a walking section after pre (null for the first). */
    public static RouteFootListItemData buildFootItemData(OnFootNaviSection pre, OnFootNaviSection now,
            OnFootNaviSection next) {
        return now == null ? null : RouteFootDescUtil.buildGuideItem(pre, now);
    }

    /** A bus line's name without its direction: "1路(A--B)" gives "1路". */
    public static String formatSectionName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int cut = name.indexOf('(');
        int cutWide = name.indexOf('\uff08');
        if (cut < 0 || (cutWide >= 0 && cutWide < cut)) {
            cut = cutWide;
        }
        return cut > 0 ? name.substring(0, cut) : name;
    }

    public static String formatExpenseTime(String time) {
        return TextUtils.isEmpty(time) ? "" : time;
    }

    /** The sub title of a long-distance plan with its numbers highlighted. */
    public static SpannableString formatSubTitle(String text) {
        String t = text == null ? "" : text;
        SpannableString sp = new SpannableString(t);
        for (int i = 0; i < t.length(); i++) {
            if (Character.isDigit(t.charAt(i))) {
                sp.setSpan(new ForegroundColorSpan(0xfff26c1d), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sp;
    }

    /** Saves the car route among the favourite routes; its index there, or -1 when it was not saved. */
    public static int saveFavorite(Context context, ICarRouteResult result) {
        FavoriteDbHelper db = FavoriteManager.getDbHelper(context);
        if (db == null || result == null || result.getFromPOI() == null || result.getToPOI() == null) {
            return -1;
        }
        RouteItem item = new RouteItem();
        item.routeType = 1;
        item.method = result.getMethod();
        item.fromPoi = result.getFromPOI();
        item.toPoi = result.getToPOI();
        item.midPoi = result.getMidPOI();
        item.hasMidPoi = item.midPoi != null;
        item.startX = item.fromPoi.getPoint().x;
        item.startY = item.fromPoi.getPoint().y;
        item.endX = item.toPoi.getPoint().x;
        item.endY = item.toPoi.getPoint().y;
        item.routeName = item.fromPoi.getName() + "→" + item.toPoi.getName();
        NavigationPath path = result.getFocusNavigationPath();
        item.routeLength = path == null ? 0 : path.mPathlength;
        item.routeData = result.getBackUpTbtData();
        item.generateKeyId();
        int index = db.addRoute(item);
        db.commit();
        return index;
    }

    /** Saves the cross-city plan among the favourite routes (type 4); its index there, or -1. */
    public static int saveFavorite(Context context, ExtBusPath path) {
        FavoriteDbHelper db = FavoriteManager.getDbHelper(context);
        if (db == null || path == null || path.mFromPoi == null || path.mToPoi == null) {
            return -1;
        }
        RouteItem item = new RouteItem();
        item.routeType = 4;
        item.fromPoi = path.mFromPoi;
        item.toPoi = path.mToPoi;
        item.startX = item.fromPoi.getPoint().x;
        item.startY = item.fromPoi.getPoint().y;
        item.endX = item.toPoi.getPoint().x;
        item.endY = item.toPoi.getPoint().y;
        item.routeName = item.fromPoi.getName() + "→" + item.toPoi.getName();
        item.routeLength = path.distance;
        item.routeData = path;
        item.generateKeyId();
        int index = db.addRoute(item);
        db.commit();
        return index;
    }

    /** Shares the bus route by SMS, email, WeChat or Weibo (not to the car). */
    public static void shareRoute(Context context, IBusRouteResult result) {
        RouteSharingUtil.shareBusRoute(context, routeShareType(), result);
    }

    public static void shareRoute(Context context, IFootRouteResult result) {
        RouteSharingUtil.shareFootRoute(context, routeShareType(), result);
    }

    /** Shares the car route's ends and its focused path's time and length. */
    public static void shareRoute(Context context, ICarRouteResult result) {
        if (context == null || result == null || result.getFromPOI() == null || result.getToPOI() == null) {
            return;
        }
        NavigationPath path = result.getFocusNavigationPath();
        String text = "驾车路线：" + result.getFromPOI().getName() + "→" + result.getToPOI().getName()
                + (path == null ? "" : "，" + path.getMainDesStr());
        ShareData data = new ShareData();
        data.shareType = routeShareType();
        for (int entry : data.shareType.getVisibleEntries()) {
            switch (entry) {
                case 0:
                    data.smsParam = new ShareData.SmsParam();
                    data.smsParam.content = text;
                    break;
                case 1:
                    data.emailParam = new ShareData.EmailParam();
                    data.emailParam.content = text;
                    break;
                case 3:
                    data.wechatFriendParam = new ShareData.WechatFriendParam();
                    data.wechatFriendParam.title = "驾车路线";
                    data.wechatFriendParam.content = text;
                    break;
                case 4:
                    data.wechatCircleParam = new ShareData.WechatCircleParam();
                    data.wechatCircleParam.title = "驾车路线";
                    data.wechatCircleParam.content = text;
                    break;
                case 5:
                    data.weiboParam = new ShareData.WeiboParam();
                    data.weiboParam.content = text;
                    break;
                default:
                    break;
            }
        }
        CC.Ext.startShare(data, null);
    }

    /** The share entries of a route: all but sending to the car (entry 2). */
    private static ShareType routeShareType() {
        ShareType type = new ShareType();
        type.setHideEntries(2);
        return type;
    }

    /** The departure time of the bus plan: the one the user chose (within the hour), else now. */
    public static long getRequestTimeMillis(Context context) {
        long chosen = BusRouteUtil.getDepartureTime(context);
        return chosen > 0 ? chosen : System.currentTimeMillis();
    }

    /** Sets the bus plan preference back to def when the route pages close. */
    public static void reset(Context context, String def) {
        BusRouteUtil.saveBusMethod(context, def);
    }

    /** Drops the chosen departure time, which reads back as now. */
    public static void reset(Context context) {
        context.getSharedPreferences("user_route_method_info", 0).edit()
                .remove("bus_time_setting").remove("bus_time_lastset").apply();
    }

    /** The scene id of the current search (com.autonavi.common.SuperId), or def when none is set. */
    public static String getSuperId(Context context, String def) {
        String id = com.autonavi.common.SuperId.getInstance().getScenceId();
        return TextUtils.isEmpty(id) ? def : id;
    }
}
