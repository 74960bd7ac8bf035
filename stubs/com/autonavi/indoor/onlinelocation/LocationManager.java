/*
 * Stand-in for the indoor positioning SDK's online (Wi-Fi/BLE) engine
 * (com.autonavi.indoor.onlinelocation), a device-side engine that is not rebuilt: it keeps the
 * building and the handlers and reports a fix only when one is handed to it (report), as message
 * 208 carrying the LocationResult; on this machine no radio scan produces one.
 */
package com.autonavi.indoor.onlinelocation;

import android.os.Handler;

import com.autonavi.indoor.constant.Configuration;
import com.autonavi.indoor.entity.LocationResult;
import com.autonavi.indoor.location.ILocationManager;

import java.util.concurrent.CopyOnWriteArrayList;

public class LocationManager implements ILocationManager {

    private static LocationManager instance;
    private final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<Handler>();
    private String buildingId;
    private Configuration config;

    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    @Override
    public void init(String buildingId, Configuration config, Handler handler) {
        this.buildingId = buildingId;
        this.config = config;
        if (handler != null) {
            handler.sendEmptyMessage(203);
        }
    }

    @Override
    public void requestLocationUpdates(Handler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    @Override
    public void removeUpdates(Handler handler) {
        handlers.remove(handler);
    }

    /** Hands one fix of the current building to every registered handler. */
    public void report(LocationResult result) {
        if (result.bid == null) {
            result.bid = buildingId;
        }
        for (Handler handler : handlers) {
            handler.obtainMessage(208, result).sendToTarget();
        }
    }

    @Override
    public void destroy() {
        handlers.clear();
        buildingId = null;
        config = null;
    }
}
