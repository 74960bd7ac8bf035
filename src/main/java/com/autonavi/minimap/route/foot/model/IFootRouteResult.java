/*
 * Setters and getters for a walking plan with its end POIs and request method, a focused station
 * index with a station count, and the raw route bytes.
 */
package com.autonavi.minimap.route.foot.model;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.drive.model.IRouteResultData;

/** The result of a walking route request. */
public interface IFootRouteResult extends IRouteResultData {
    OnFootNaviResult getOnFootPlanResult();

    void setOnFootNaviResult(POI fromPoi, POI toPoi, OnFootNaviResult result, String method);

    POI getShareFromPOI();

    POI getShareToPOI();

    int getFocusStationIndex();

    void setFocusStationIndex(int index);

    void setStationsCount(int count);

    byte[] getRouteData();
}
