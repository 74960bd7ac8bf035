package com.autonavi.aps.amapapi.util;

import android.location.Location;
import android.net.wifi.ScanResult;
import android.os.SystemClock;

import com.autonavi.aps.amapapi.LocationResult2;

/** Helpers of the network positioning engine. */
public final class CommonUtils2 {
    private CommonUtils2() {
    }

    public static boolean isValidLongitude(double lng) {
        return lng >= -180.0 && lng <= 180.0;
    }

    public static boolean isValidLatitude(double lat) {
        return lat >= -90.0 && lat <= 90.0;
    }

    /** Milliseconds since boot, for intervals. */
    public static long now() {
        return SystemClock.elapsedRealtime();
    }

    /** A fix with a position inside the ranges, not 0,0, and an accuracy. */
    public static boolean isValidLocation(LocationResult2 loc) {
        return loc != null && isValidLongitude(loc.getLongitude()) && isValidLatitude(loc.getLatitude())
                && !(loc.getLongitude() == 0 && loc.getLatitude() == 0) && loc.getAccuracy() > 0;
    }

    /** Metres between two fixes. */
    public static float distance(LocationResult2 a, LocationResult2 b) {
        float[] result = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), result);
        return result[0];
    }

    /** A scan result of a real access point: a BSSID other than all zeros. */
    public static boolean isValidScanResult(ScanResult result) {
        return result != null && result.BSSID != null && !result.BSSID.equals("00:00:00:00:00:00");
    }
}
