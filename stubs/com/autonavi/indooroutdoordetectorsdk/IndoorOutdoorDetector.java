/*
 * Stand-in for the indoor/outdoor detector SDK (com.autonavi.indooroutdoordetectorsdk), a
 * device-side sensor engine that is not rebuilt: it keeps its listeners and tells them the state
 * it is given (setIndoorOutdoorState: 1 indoor, 0 outdoor, -1 unknown); an outdoor GPS fix
 * (setOutdoorLocation) reports outdoor.
 */
package com.autonavi.indooroutdoordetectorsdk;

import com.autonavi.indoor.constant.Configuration;
import com.autonavi.indoor.entity.LocationResult;

import java.util.concurrent.CopyOnWriteArrayList;

public class IndoorOutdoorDetector {

    public interface DetectListener {
        void detectorStatus(boolean isIndoor, String poiid, int supportedIndrType, LocationResult result);
    }

    private static IndoorOutdoorDetector instance;
    private final CopyOnWriteArrayList<DetectListener> listeners = new CopyOnWriteArrayList<DetectListener>();
    private Configuration config;
    private int state = -1;

    public static synchronized IndoorOutdoorDetector getInstance() {
        if (instance == null) {
            instance = new IndoorOutdoorDetector();
        }
        return instance;
    }

    public void initDetect(Configuration config) {
        this.config = config;
    }

    /** 0 when registered. */
    public int registerListener(DetectListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        return 0;
    }

    public void unregisterListener(DetectListener listener) {
        listeners.remove(listener);
    }

    public void setOutdoorLocation(boolean fromGps, double lon, double lat) {
        if (fromGps && state != 0) {
            setIndoorOutdoorState(0);
        }
    }

    public void setIndoorOutdoorState(int state) {
        this.state = state;
        for (DetectListener listener : listeners) {
            listener.detectorStatus(state == 1, null, 0, null);
        }
    }
}
