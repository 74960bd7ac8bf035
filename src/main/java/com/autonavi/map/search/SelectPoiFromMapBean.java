package com.autonavi.map.search;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;

import java.io.Serializable;

/**
 * What the map picker shows around its centre pin: the route's start, via and end, the POI being
 * replaced, and where to centre the map (the current map centre when null). The pages hand it on
 * to the search callback page and the base map picker, which read it as the model bean.
 */
public class SelectPoiFromMapBean extends com.autonavi.minimap.search.model.SelectPoiFromMapBean implements Serializable {
    private POI fromPOI;
    private POI midPOI;
    private POI toPOI;
    private POI oldPOI;
    private GeoPoint mapCenter;

    public SelectPoiFromMapBean() {
    }

    public SelectPoiFromMapBean(POI fromPOI, POI midPOI, POI toPOI) {
        this.fromPOI = fromPOI;
        this.midPOI = midPOI;
        this.toPOI = toPOI;
    }

    public POI getFromPOI() {
        return fromPOI;
    }

    public void setFromPOI(POI fromPOI) {
        this.fromPOI = fromPOI;
    }

    public POI getMidPOI() {
        return midPOI;
    }

    public void setMidPOI(POI midPOI) {
        this.midPOI = midPOI;
    }

    public POI getToPOI() {
        return toPOI;
    }

    public void setToPOI(POI toPOI) {
        this.toPOI = toPOI;
    }

    public POI getOldPOI() {
        return oldPOI;
    }

    public void setOldPOI(POI oldPOI) {
        this.oldPOI = oldPOI;
    }

    public GeoPoint getMapCenter() {
        return mapCenter != null ? mapCenter : super.getMapCenter();
    }
}
