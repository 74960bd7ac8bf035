package com.autonavi.minimap.controller;

import com.autonavi.adcode.AdCode;
import com.autonavi.adcode.AdCodeMonitor;
import com.autonavi.adcode.model.AdCity;
import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * App-wide answers about cities: the adcode table and the city of the user's position or of the
 * map centre.
 */
public final class AppManager {

    private static AppManager instance;

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public AdCode getAdCodeInst() {
        return AdCodeMonitor.getAdCodeInst();
    }

    /** The city at the centre of the map, or null. */
    public AdCity getMapCenterCityInfo(GLMapView mapView) {
        if (mapView == null) {
            return null;
        }
        return getAdCodeInst().getAdCity(mapView.getCenterX(), mapView.getCenterY());
    }

    /** The city of the user's position, else the one at the centre of the map. */
    public AdCity getMyLocationOrMapCenterCityInfo(GLMapView mapView) {
        GeoPoint position = CC.getLatestPosition(5);
        if (position != null) {
            AdCity city = getAdCodeInst().getAdCity(position.x, position.y);
            if (city != null) {
                return city;
            }
        }
        return getMapCenterCityInfo(mapView);
    }

    /** The user's position as "longitude,latitude", or "" when it is not known. */
    public String getUserLocInfo() {
        GeoPoint position = CC.getLatestPosition(5);
        if (position == null) {
            return "";
        }
        return position.getLongitude() + "," + position.getLatitude();
    }
}
