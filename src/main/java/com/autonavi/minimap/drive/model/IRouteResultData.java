package com.autonavi.minimap.drive.model;

import com.autonavi.common.model.POI;

/**
 * A planned route's result: its end points, and whether it holds a route.
 */
public interface IRouteResultData {
    POI getFromPOI();

    POI getToPOI();

    void setFromPOI(POI poi);

    void setToPOI(POI poi);

    String getMethod();

    void setMethod(String method);

    boolean hasData();
}
