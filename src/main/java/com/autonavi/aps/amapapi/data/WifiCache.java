package com.autonavi.aps.amapapi.data;

import com.autonavi.aps.amapapi.LocationResult2;

import java.util.HashMap;
import java.util.Map;

/** The positions of the Wi-Fi access points the engine has learnt, by BSSID. */
public final class WifiCache {
    private static final WifiCache INSTANCE = new WifiCache();
    private final Map<String, LocationResult2> locations = new HashMap<String, LocationResult2>();

    public static WifiCache getInstance() {
        return INSTANCE;
    }

    /** The position of the access point bssid, or null when it is not known. */
    public synchronized LocationResult2 getLocation(String bssid) {
        return locations.get(bssid);
    }
}
