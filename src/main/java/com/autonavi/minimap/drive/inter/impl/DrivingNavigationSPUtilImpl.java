package com.autonavi.minimap.drive.inter.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.autonavi.common.model.POI;
import com.autonavi.common.utils.Constant;
import com.autonavi.common.utils.DateTimeUtil;
import com.autonavi.minimap.drive.inter.IDrivingNavigationSPUtil;
import com.autonavi.plugin.PluginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The car navigation's saved state: the running navigation (time, destination, via points) kept
 * so that a navigation cut off by a crash can be resumed, and the navigation page's settings.
 */
public class DrivingNavigationSPUtilImpl implements IDrivingNavigationSPUtil {
    private static final String PREFS = "driving_navigation";
    private static final String KEY_TIME = "navigation_time";
    private static final String KEY_DESTINATION = "navigation_destination";
    private static final String KEY_PASSBY = "navigation_passby";
    private static final String KEY_TRAFFIC = "navigation_traffic";
    private static final String KEY_CAMERA_TILT = "navigation_camera_tilt";

    private static SharedPreferences prefs() {
        return PluginManager.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether the navigation page shows the traffic layer; on unless turned off. */
    public static boolean getTrafficState() {
        return prefs().getBoolean(KEY_TRAFFIC, true);
    }

    public static void saveTrafficState(boolean on) {
        prefs().edit().putBoolean(KEY_TRAFFIC, on).apply();
    }

    /** Whether the map tilts in heading-up navigation; on unless turned off. */
    public static boolean isCameraTiltEnabled() {
        return prefs().getBoolean(KEY_CAMERA_TILT, true);
    }

    @Override
    public String getNavigationTimeAtException() {
        return prefs().getString(KEY_TIME, null);
    }

    /**
     * With opCode 0 the saved navigation is dropped; otherwise the time now and the route time
     * left (seconds) are saved, so that a later start can tell whether it is still worth resuming.
     */
    @Override
    public void setCurrentNavigationTime(long navigationTime, int opCode) {
        if (opCode == 0) {
            prefs().edit().remove(KEY_TIME).remove(KEY_DESTINATION).remove(KEY_PASSBY).apply();
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put(Constant.NodeNavigationHelper.TIME_ON_EXCEPTION_OCCUR, DateTimeUtil.getTimeSecondFrom2011());
            json.put(Constant.NodeNavigationHelper.REMAINING_TIME_ON_EXCEPTION_OCCUR, navigationTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs().edit().putString(KEY_TIME, json.toString()).apply();
    }

    @Override
    public String getNavigationDestinationAtException() {
        return prefs().getString(KEY_DESTINATION, null);
    }

    @Override
    public void setCurrentDestination(POI currentDestination) {
        JSONObject json = new JSONObject();
        try {
            if (currentDestination != null) {
                json.put(Constant.NodeNavigationHelper.DESTINATION_POI_TAG_ON_EXCEPTION_OCCUR, toJson(currentDestination));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs().edit().putString(KEY_DESTINATION, json.toString()).apply();
    }

    @Override
    public String getNavigationPointsPassbyAtException() {
        return prefs().getString(KEY_PASSBY, null);
    }

    @Override
    public void setCurrentPointsPassby(ArrayList<POI> currentPointsPassby) {
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            if (currentPointsPassby != null) {
                for (POI poi : currentPointsPassby) {
                    if (poi != null) {
                        array.put(toJson(poi));
                    }
                }
            }
            json.put(Constant.NodeNavigationHelper.POINTS_PASSBY_TAG_ON_EXCEPTION_OCCUR, array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs().edit().putString(KEY_PASSBY, json.toString()).apply();
    }

    private static JSONObject toJson(POI poi) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("mId", poi.getId());
        json.put("mName", poi.getName());
        json.put("mAddr", poi.getAddr());
        if (poi.getPoint() != null) {
            json.put("mx", poi.getPoint().x);
            json.put("my", poi.getPoint().y);
        }
        return json;
    }
}
