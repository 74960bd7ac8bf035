package com.autonavi.common.util;

import com.autonavi.common.CC;
import com.autonavi.common.utils.Logs;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.map.util.MapSharePreference.SharePreferenceKeyEnum;
import com.autonavi.map.util.MapSharePreference.SharePreferenceName;
import com.autonavi.minimap.route.inter.IRouteUtil;

/**
 * The driver's car settings as the route preference page stores them (user_route_method_info):
 * the plate and whether routes avoid the plate's restricted roads, the truck's plate, height and
 * load, and the last car route method.
 */
public final class DriveUtil {
    private DriveUtil() {
    }

    private static MapSharePreference prefs() {
        return new MapSharePreference(SharePreferenceName.user_route_method_info);
    }

    public static String getCarPlateNumber() {
        return prefs().getStringValue(SharePreferenceKeyEnum.car_no, "");
    }

    /** Whether car routes avoid the roads closed to the set plate. */
    public static boolean needsOpenAvoidLimitedPaths() {
        return prefs().getBooleanValue(SharePreferenceKeyEnum.open_car_no, false);
    }

    public static boolean isAvoidLimitedPath() {
        return needsOpenAvoidLimitedPaths();
    }

    public static String getTruckCarPlateNumber() {
        return prefs().getStringValue(SharePreferenceKeyEnum.truck_car_no, "");
    }

    public static boolean isTruckAvoidLimitedPath() {
        return prefs().getBooleanValue(SharePreferenceKeyEnum.truck_open_car_no, false);
    }

    /** Metres; 0 when not set. */
    public static float getTruckHeight() {
        return prefs().getFloatValue(SharePreferenceKeyEnum.truck_height, 0);
    }

    /** Tonnes; 0 when not set. */
    public static float getTruckLoad() {
        return prefs().getFloatValue(SharePreferenceKeyEnum.truck_load, 0);
    }

    /** The car route method last used, from the route service; null without it. */
    public static String getLastRoutingChoice() {
        IRouteUtil routeUtil = CC.getService(IRouteUtil.class);
        return routeUtil != null ? routeUtil.getLastRoutingChoice() : null;
    }

    public static void addSnrLog(String message) {
        Logs.d("snr", message);
    }
}
