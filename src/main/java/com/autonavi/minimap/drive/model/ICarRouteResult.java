package com.autonavi.minimap.drive.model;

import com.autonavi.common.model.POI;

import java.util.ArrayList;

/**
 * A car route result: the plan request (end points, via points, method, plate), the engine's route
 * data and the paths built from it, with the path in focus.
 */
public interface ICarRouteResult extends IRouteResultData {
    ArrayList<POI> getMidPOIs();

    void setMidPOIs(ArrayList<POI> pois);

    boolean hasMidPos();

    String getCarPlate();

    boolean isSceneResult();

    /** Reads the engine route data of the server's answer; false when it holds no route. */
    boolean parseData(byte[] data, int offset, int length);

    /** Reads route data saved before (favourites, traffic images); false when it holds no route. */
    boolean parseTBTData(byte[] data);

    byte[] getBackUpTbtData();

    void setM_bNative(boolean isNative);

    NavigationResult getNaviResultData();

    void setNaviResultData(POI from, POI to, NavigationResult result, String method);

    NavigationPath getFocusNavigationPath();

    int getFocusRouteIndex();

    void setFocusRouteIndex(int index);

    /** The first via point, or null; the older pages plan with one via point. */
    POI getMidPOI();

    void setMidPOI(POI poi);

    /** The points the share and favourite texts name. */
    POI getShareFromPOI();

    POI getShareToPOI();

    POI getShareMidPOI();

    /** The step of the focused path that the step browser shows; -1 for none. */
    int getFocusStationIndex();

    void setFocusStationIndex(int index);

    void setStationCount(int count);

    /** True when the result came from the offline engine. */
    boolean isM_bNative();

    /** The label of path index on the plan tabs and the lines. */
    String genMethodStr(int index);

    /** Set when the server suggests walking for so short a route. */
    void setSuggestOnfoot(boolean suggest);

    boolean isSuggestOnfoot();
}
