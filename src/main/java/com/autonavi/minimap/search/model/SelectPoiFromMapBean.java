package com.autonavi.minimap.search.model;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the newer map picker shows: the route's start, end and via points, and the POI being
 * replaced; where to centre the map (the current centre when null), the line of points to show and
 * the zoom level (none when 0).
 */
public class SelectPoiFromMapBean implements Serializable {
    private POI fromPOI;
    private POI toPOI;
    private POI oldPOI;
    private ArrayList<POI> midPOIs;
    private GeoPoint mapCenter;
    private GeoPoint[] points;
    private int level;

    public POI getFromPOI() {
        return fromPOI;
    }

    public POI getToPOI() {
        return toPOI;
    }

    public ArrayList<POI> getMidPOIs() {
        return midPOIs;
    }

    public POI getOldPOI() {
        return oldPOI;
    }

    public void setOldPOI(POI oldPOI) {
        this.oldPOI = oldPOI;
    }

    public GeoPoint getMapCenter() {
        return mapCenter;
    }

    public GeoPoint[] getPoints() {
        return points;
    }

    public int getLevel() {
        return level;
    }
}
