package com.autonavi.common.util;

import com.autonavi.tbt.AvoidJamArea;
import com.autonavi.tbt.RouteIncident;

/**
 * Drawing and text rules of planned car routes: the colour and texture of a route line by traffic
 * state (0 unknown, 1 clear, 2 slow, 3 jammed, 4 gridlocked, -1 ferry, -2 inner road), the turn
 * arrow colours, and the tips of a route's avoided jam and incident.
 */
public final class DrivePlanUtil {
    private DrivePlanUtil() {
    }

    public static int getLineStateColor(int state) {
        switch (state) {
            case 1:
                return 0xFF3BC15C;
            case 2:
                return 0xFFF5C31B;
            case 3:
                return 0xFFE83B34;
            case 4:
                return 0xFF9E1B1B;
            case -1:
                return 0xFF5AA9E6;
            case -2:
                return 0xFF9A9A9A;
            default:
                return 0xFF739CE6;
        }
    }

    /** The line textures: 3001 for a plain route line, 3003 for a traffic-coloured one. */
    public static int getLineStateBitmapIndex(int state) {
        return state > 0 ? 3003 : 3001;
    }

    public static int getArrowLineFontColor() {
        return 0xFFFFFFFF;
    }

    public static int getArrowLineSideColor() {
        return 0xFF2E7BD6;
    }

    public static String getAvoidJamDesc(AvoidJamArea area) {
        return area == null ? null : "已为您避开拥堵";
    }

    public static String getIncidentDesc(RouteIncident incident) {
        return incident == null || incident.title == null ? null : "路线上有" + incident.title;
    }
}
