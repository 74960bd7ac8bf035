package com.autonavi.aps.amapapi.util;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.SystemClock;

import com.autonavi.aps.amapapi.LocationResult2;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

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

    /** The active network, or null without one or without the permission. */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream zip = new GZIPOutputStream(out);
        zip.write(data);
        zip.close();
        return out.toByteArray();
    }

    /** json holds key (possibly with a null value). */
    public static boolean hasKey(JSONObject json, String key) {
        return json != null && key != null && json.has(key);
    }

    /** The two objects give key the same value, or neither has it. */
    public static boolean isSameValue(JSONObject a, JSONObject b, String key) {
        boolean inA = hasKey(a, key);
        if (inA != hasKey(b, key)) {
            return false;
        }
        return !inA || String.valueOf(a.opt(key)).equals(String.valueOf(b.opt(key)));
    }

    /** A mobile country code other than mainland China's (460). */
    public static boolean isOverseaMcc(String mcc) {
        return mcc != null && mcc.length() > 0 && !"460".equals(mcc);
    }
}
