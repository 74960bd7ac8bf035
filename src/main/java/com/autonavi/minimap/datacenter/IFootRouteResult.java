package com.autonavi.minimap.datacenter;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.data.OnFootNaviResult;
import com.autonavi.minimap.drive.model.IRouteResultData;

/**
 * The walking result of the older route pages (map.route): the plan's end points and the paths in
 * the older data types.
 */
public interface IFootRouteResult extends IRouteResultData {
    POI getShareFromPOI();

    POI getShareToPOI();

    OnFootNaviResult getOnFootPlanResult();

    OnFootNaviResult getOnFootNaviResult();

    void setOnFootNaviResult(POI fromPoi, POI toPoi, OnFootNaviResult result, String method);

    int getFocusStationIndex();

    void setFocusStationIndex(int index);

    void setStationsCount(int count);

    /** The route data the walking engine navigates by. */
    byte[] getRouteData();
}
