package com.autonavi.minimap.route.bus.model;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.drive.model.IRouteResultData;

import java.util.ArrayList;

/**
 * The answer of a bus route request: the plans in the city (BusPaths) or the cross-city plans
 * (ExtBusPath), with the plan and station in focus and the departure time asked for.
 */
public interface IBusRouteResult extends IRouteResultData {
    /** The ends to name when the route is shared. */
    POI getShareFromPOI();

    POI getShareToPOI();

    byte[] getBaseData();

    BusPaths getBusPathsResult();

    void setBusPathsData(POI from, POI to, BusPaths paths, String method);

    BusPath getFocusBusPath();

    int getFocusBusPathIndex();

    void setFocusBusPathIndex(int index);

    int getFocusStationIndex();

    void setFocusStationIndex(int index);

    boolean isExtBusResult();

    void setExtBusResultFlag(boolean ext);

    ArrayList<ExtBusPath> getExtBusPathList();

    ExtBusPath getFocusExtBusPath();

    int getFocusExBusPathIndex();

    void setFocusExtBusPath(int index);

    boolean hasRealTimeBusLine();

    boolean isExistOutageBus();

    long getReqTime();

    void setReqTime(long time);
}
