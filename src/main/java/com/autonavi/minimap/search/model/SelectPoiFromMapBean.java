package com.autonavi.minimap.search.model;

import com.autonavi.common.model.POI;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the newer map picker shows: the route's start, end and via points, and the POI being
 * replaced.
 */
public class SelectPoiFromMapBean implements Serializable {
    private POI fromPOI;
    private POI toPOI;
    private POI oldPOI;
    private ArrayList<POI> midPOIs;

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
}
