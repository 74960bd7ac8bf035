/*
 * Shifts WGS84 coordinates to GCJ-02 and back with one offset function: delta() turns a point's
 * distance from 105°E, 35°N into offsets in degrees that wgsToGcj adds and gcjToWgs subtracts.
 * Points outside a fixed rectangle give false with the output arrays untouched, so callers must
 * check the result first.
 */
package com.autonavi.aps.amapapi.coord;

/**
 * Converts between WGS84 and the GCJ-02 coordinates of maps of China (the public offset
 * formula). Points outside China are not converted. Results go to outLat[0] and outLon[0].
 */
public final class CoordConverter {
    /**
     * Semi-major axis in metres and first eccentricity squared of the ellipsoid the offset formula
     * uses.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private CoordConverter() {
    }

    public static boolean wgsToGcj(double lat, double lon, double[] outLat, double[] outLon) {
        if (outOfChina(lat, lon)) {
            return false;
        }
        double[] d = delta(lat, lon);
        outLat[0] = lat + d[0];
        outLon[0] = lon + d[1];
        return true;
    }

    /** The inverse to within a few metres: the offset of the GCJ point is taken away. */
    public static boolean gcjToWgs(double lat, double lon, double[] outLat, double[] outLon) {
        if (outOfChina(lat, lon)) {
            return false;
        }
        double[] d = delta(lat, lon);
        outLat[0] = lat - d[0];
        outLon[0] = lon - d[1];
        return true;
    }

    private static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double[] delta(double lat, double lon) {
        double x = lon - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // The raw offsets are turned into degrees: latitude by the meridian radius of curvature
        // a(1−e²)/W³ with W = sqrt(magic), longitude by the prime-vertical radius a/W times
        // cos(lat).
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        // At 35°N, 105°E every sine and root term is zero, so the raw offsets are -100 and 300 and
        // the result is about -0.0009° latitude and +0.0033° longitude.
        return new double[] {dLat, dLon};
    }
}
