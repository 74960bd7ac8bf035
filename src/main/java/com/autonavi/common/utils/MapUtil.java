package com.autonavi.common.utils;

import com.autonavi.common.model.GeoPoint;

/**
 * Distances between map points and their texts.
 */
public class MapUtil {
    private static final double EARTH_RADIUS = 6378137.0;

    /** A length text in two parts: a the number, b the unit. */
    public static class LengDesc {
        public String a;
        public String b;
    }

    /** Great-circle distance in metres; 0 when a point is missing. */
    public static float getDistance(GeoPoint from, GeoPoint to) {
        if (from == null || to == null) {
            return 0;
        }
        return getDistance(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
    }

    /** Distance in metres between two points given in degrees. */
    public static float getDistance(double lat1, double lon1, double lat2, double lon2) {
        double la1 = Math.toRadians(lat1);
        double la2 = Math.toRadians(lat2);
        double dLat = la2 - la1;
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(la1) * Math.cos(la2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    /** 860 gives {"860", "米"}, 12340 gives {"12.3", "公里"}, 2000 gives {"2", "公里"}. */
    public static String[] getLengDesc2(int meters) {
        if (meters < 1000) {
            return new String[] {String.valueOf(meters), "米"};
        }
        String km = String.valueOf(Math.round(meters / 100.0) / 10.0);
        if (km.endsWith(".0")) {
            km = km.substring(0, km.length() - 2);
        }
        return new String[] {km, "公里"};
    }

    public static String getLengDesc(int meters) {
        String[] d = getLengDesc2(meters);
        return d[0] + d[1];
    }

    public static LengDesc getColorLengDesc(int meters) {
        String[] d = getLengDesc2(meters);
        LengDesc desc = new LengDesc();
        desc.a = d[0];
        desc.b = d[1];
        return desc;
    }
}
