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
}
