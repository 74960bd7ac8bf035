/*
 * Declares route-path services. These cover the TBT version and parameter setters, and launching
 * the navigation activity with start, waypoints, end and strategy. They also cover showing or
 * replacing the route result fragment, recent GPS points, saved-route display and car route
 * response data.
 */
package com.autonavi.minimap.drive.inter;

import android.app.Activity;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.drive.model.ICarRouteResult;

import java.util.ArrayList;

import proguard.annotation.KeepClassMemberNames;
import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

import unnamed.GpsPoint;
import unnamed.RouteRecord;
import unnamed.TrafficEventDraft;

@KeepName
@KeepImplementations
@KeepClassMemberNames
public interface IRoutePathManager {
    String getTbtVersion();

    int setTbtParam(String key, String value);

    int setTbtIOParam(int fd, int offset, int mode);

    /**
     * Besides the route points, takes raw argument bytes, a strategy, a method and a business
     * type, plus isStartNavi as a flag for starting navigation.
     */
    void gotoAutoNaviActivity(Activity activity, POI from, ArrayList<POI> wayPoints, POI to, byte[] args, int strategy,
                              int method, int businessType, boolean isStartNavi);

    void startAutonavi(Activity activity, POI from);

    void startAutonavi(Activity activity, POI from, ArrayList<POI> wayPoints, POI to);

    void startRouteResultFragment(NodeFragmentBundle nodeFragmentBundle);

    void replaceRouteResultFragment(NodeFragmentBundle nodeFragmentBundle);

    void updateTrafficRemindCustomAddress();

    void saveGotoNaviPOI(POI poi);

    void openRoadCameraCompensate(TrafficEventDraft draft);

    ICarRouteResult getAosCarRouteResponsorData(String start, POI startPOI, POI endPOI);

    GpsPoint[] getRecentGPS(int startIndex, int endIndex, int count);

    void showSaveRoute(RouteRecord routeRecord);

    boolean isStartingNavi();
}
