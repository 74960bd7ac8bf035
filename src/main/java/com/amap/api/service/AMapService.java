package com.amap.api.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The location SDK's background service: it hosts the fence status polling of GeofenceManager
 * and answers it the latest position (getLocationJson).
 */
public class AMapService extends Service {
    private GeofenceManager geofenceManager;

    @Override
    public void onCreate() {
        super.onCreate();
        geofenceManager = GeofenceManager.getInstance(getApplicationContext(), this);
        if (geofenceManager != null) {
            geofenceManager.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (geofenceManager != null) {
            geofenceManager.release();
            geofenceManager = null;
        }
        super.onDestroy();
    }

    /**
     * The latest position for the caller named by tag: "x" longitude, "y" latitude and
     * "precision" accuracy in metres; empty without a fix.
     */
    public JSONObject getLocationJson(String tag) {
        JSONObject json = new JSONObject();
        Location loc = LocationManagerProxy.getInstance(this, null).getLastKnownLocation();
        if (loc != null) {
            try {
                json.put("x", loc.getLongitude());
                json.put("y", loc.getLatitude());
                json.put("precision", loc.getAccuracy());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
