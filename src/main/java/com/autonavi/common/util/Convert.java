package com.autonavi.common.util;

/**
 * Converts the car route method between its stored form and the navigation engine's. The stored
 * form is "1" (no preference) or the chosen options joined by '|' in the order 2 (avoid jams),
 * 8 (no highways), 4 (no fees). The engine takes a type, 4 for avoiding jams, 12 for avoiding jams
 * with another option, else 0, and flags, the sum of the fee (4) and highway (8) options.
 */
public final class Convert {
    private static final int AVOID_JAM = 2;
    private static final int AVOID_FEE = 4;
    private static final int AVOID_HIGHWAY = 8;

    private Convert() {
    }

    public static String getNaviMethod(boolean avoidJam, boolean avoidFee, boolean avoidHighway) {
        StringBuilder sb = new StringBuilder();
        if (avoidJam) {
            sb.append(AVOID_JAM);
        }
        if (avoidHighway) {
            sb.append(sb.length() > 0 ? "|" : "").append(AVOID_HIGHWAY);
        }
        if (avoidFee) {
            sb.append(sb.length() > 0 ? "|" : "").append(AVOID_FEE);
        }
        return sb.length() > 0 ? sb.toString() : "1";
    }

    /** The stored method for an engine type and flags; the third value does not change it. */
    public static String getNaviMethod(int naviType, int flags, int index) {
        return getNaviMethod(naviType == 4 || naviType == 12, (flags & AVOID_FEE) != 0, (flags & AVOID_HIGHWAY) != 0);
    }

    private static boolean has(String method, int option) {
        if (method == null) {
            return false;
        }
        for (String token : method.split("\\|")) {
            if (token.trim().equals(String.valueOf(option))) {
                return true;
            }
        }
        return false;
    }

    public static int getNaviType(String method) {
        if (!has(method, AVOID_JAM)) {
            return 0;
        }
        return getNaviFlags(method) != 0 ? 12 : 4;
    }

    public static int getNaviFlags(String method) {
        return (has(method, AVOID_FEE) ? AVOID_FEE : 0) | (has(method, AVOID_HIGHWAY) ? AVOID_HIGHWAY : 0);
    }

    /** The chosen options as words joined by '/', empty for no preference. */
    public static String getNaviPloyString(String method) {
        StringBuilder sb = new StringBuilder();
        if (has(method, AVOID_JAM)) {
            sb.append("躲避拥堵");
        }
        if (has(method, AVOID_HIGHWAY)) {
            sb.append(sb.length() > 0 ? "/" : "").append("不走高速");
        }
        if (has(method, AVOID_FEE)) {
            sb.append(sb.length() > 0 ? "/" : "").append("避免收费");
        }
        return sb.toString();
    }

    /**
     * The action to show for a section's assist action, or 0 when it has none of its own: 35, a
     * via point, shows as the via-point action.
     */
    public static int getAssiActionIconEx(int assistAction) {
        return assistAction == 35 ? 35 : 0;
    }
}
