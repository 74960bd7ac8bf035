package com.autonavi.minimap.drive.inter.impl;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.map.route.RouteCarResultData;
import com.autonavi.minimap.drive.inter.IOpenDriveFragment;
import com.autonavi.minimap.drive.inter.IRoutePathManager;
import com.autonavi.minimap.route.car.navi.tools.AutoNaviEngine;
import com.autonavi.minimap.route.car.traffic.TrafficJamManager;
import com.autonavi.tbt.GPSDataInfo;
import com.autonavi.tbt.TBT;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.route.inter.IOpenRouteFragment;
import com.autonavi.minimap.route.model.RouteType;

import java.util.ArrayList;

import unnamed.GpsPoint;
import unnamed.RouteRecord;
import unnamed.RouteResponser;
import unnamed.TrafficEventDraft;

/**
 * The car route paths the other pages start: a navigation to a point (the navigation page, type 2
 * of IOpenDriveFragment), a planned car route's result page, and the route planning page with its
 * ends set.
 */
public class RoutePathManagerImpl implements IRoutePathManager {
    private static final int KEYWORD_COLOR = 0xFF2E7BD6;

    /** Navigates from the current position to the point. */
    @Override
    public void startAutonavi(Activity activity, POI to) {
        startAutonavi(activity, null, null, to);
    }

    /** Navigates from from (the current position when null) through the first way point to to. */
    @Override
    public void startAutonavi(Activity activity, POI from, ArrayList<POI> wayPoints, POI to) {
        IOpenDriveFragment openDrive = CC.getService(IOpenDriveFragment.class);
        if (openDrive == null || to == null) {
            return;
        }
        POI start = from;
        if (start == null) {
            GeoPoint position = CC.getLatestPosition();
            start = POIFactory.createPOI("我的位置", position != null ? position : new GeoPoint());
        }
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putBoolean("IsSimNavi", false);
        bundle.putSerializable("StartPOI", start);
        if (wayPoints != null && !wayPoints.isEmpty()) {
            bundle.putSerializable("ThrouthPOI", wayPoints.get(0));
        }
        bundle.putSerializable("EndPOI", to);
        openDrive.startFragment(null, 2, bundle);
    }

    /** Shows a planned car route on the route result page. */
    public static void showCarRouteResult(FragmentActivity activity, ICarRouteResult result, boolean favorites) {
        IOpenRouteFragment openRoute = CC.getService(IOpenRouteFragment.class);
        if (openRoute == null || result == null) {
            return;
        }
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putInt("key_type", RouteType.CAR.getValue());
        bundle.putObject("key_result", result);
        bundle.putBoolean("key_favorites", favorites);
        openRoute.openRouteResultFragment(bundle);
    }

    /** Opens route planning with the ends set, planning at once; via points are not carried. */
    public static void startRoutePlanning(Activity activity, POI from, ArrayList<POI> via, POI to) {
        IOpenRouteFragment openRoute = CC.getService(IOpenRouteFragment.class);
        if (openRoute == null) {
            return;
        }
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("bundle_key_poi_start", from);
        bundle.putObject("bundle_key_poi_end", to);
        bundle.putBoolean("bundle_key_auto_route", true);
        openRoute.openRouteFragment(bundle);
    }

    /** The text with each occurrence of the keyword coloured. */
    public static CharSequence highlightKeyword(String text, String keyword) {
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) {
            return spannable;
        }
        for (int at = text.indexOf(keyword); at >= 0; at = text.indexOf(keyword, at + keyword.length())) {
            spannable.setSpan(new ForegroundColorSpan(KEYWORD_COLOR), at, at + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** The route data version of the car engine; empty before the engine is up. */
    @Override
    public String getTbtVersion() {
        TBT tbt = AutoNaviEngine.getInstance().tbt;
        return tbt == null ? "" : String.valueOf(tbt.getRouteVersion());
    }

    /** Sets an engine option, kept for the engine when it starts later; 1 once the engine has it. */
    @Override
    public int setTbtParam(String key, String value) {
        AutoNaviEngine engine = AutoNaviEngine.getInstance();
        engine.setOption(key, value);
        return engine.isInitialized() ? 1 : 0;
    }

    /** The engine stand-in reads no data files through descriptors; 0 tells the caller so. */
    @Override
    public int setTbtIOParam(int fd, int offset, int mode) {
        return 0;
    }

    /**
     * Opens car navigation from from through the first way point to to, on the route data given
     * (args) when there is some; simulated unless isStartNavi.
     */
    @Override
    public void gotoAutoNaviActivity(Activity activity, POI from, ArrayList<POI> wayPoints, POI to, byte[] args,
            int strategy, int method, int businessType, boolean isStartNavi) {
        IOpenDriveFragment openDrive = CC.getService(IOpenDriveFragment.class);
        if (openDrive == null || to == null) {
            return;
        }
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putBoolean("IsSimNavi", !isStartNavi);
        bundle.putInt("NaviMethod", method);
        bundle.putInt("NaviFlags", strategy);
        bundle.putSerializable("StartPOI", from);
        if (wayPoints != null && !wayPoints.isEmpty()) {
            bundle.putSerializable("ThrouthPOI", wayPoints.get(0));
        }
        bundle.putSerializable("EndPOI", to);
        if (args != null) {
            bundle.putByteArray("com.autonavi.navi.AutoNaviFragment.PushToTbtByteArray", args);
        }
        openDrive.startFragment(null, 2, bundle);
    }

    @Override
    public void startRouteResultFragment(NodeFragmentBundle nodeFragmentBundle) {
        IOpenRouteFragment openRoute = CC.getService(IOpenRouteFragment.class);
        if (openRoute != null) {
            openRoute.openRouteResultFragment(nodeFragmentBundle);
        }
    }

    @Override
    public void replaceRouteResultFragment(NodeFragmentBundle nodeFragmentBundle) {
        IOpenRouteFragment openRoute = CC.getService(IOpenRouteFragment.class);
        if (openRoute != null) {
            openRoute.replaceRouteResultFragment(nodeFragmentBundle);
        }
    }

    /** Sends the commute subscriptions again after the home or company address changed. */
    @Override
    public void updateTrafficRemindCustomAddress() {
        TrafficJamManager.getInstance().batchUpdateTraffic(true);
    }

    @Override
    public void saveGotoNaviPOI(POI poi) {
        NormalUtil.saveGotoNaviPOI(CC.getApplication(), poi);
    }

    /** The tree holds no road-camera compensation page; the user is told it is not available. */
    @Override
    public void openRoadCameraCompensate(TrafficEventDraft draft) {
        CC.showLongTips("道路摄像头赔付服务暂不可用");
    }

    /**
     * The car route of a server answer handed on as Base64 (voice results carry one); null when it
     * holds no route.
     */
    @Override
    public ICarRouteResult getAosCarRouteResponsorData(String naviData, POI startPOI, POI endPOI) {
        if (TextUtils.isEmpty(naviData)) {
            return null;
        }
        byte[] data;
        try {
            data = android.util.Base64.decode(naviData, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        RouteCarResultData result = new RouteCarResultData();
        result.setFromPOI(startPOI);
        result.setToPOI(endPOI);
        result.setMethod("0");
        RouteResponser responser = new RouteResponser(result);
        responser.parser(data);
        return responser.hasRouteResult() ? result : null;
    }

    /** The last count fixes of the car engine within maxSeconds, at least minDistance apart. */
    @Override
    public GpsPoint[] getRecentGPS(int maxSeconds, int minDistance, int count) {
        TBT tbt = AutoNaviEngine.getInstance().tbt;
        GPSDataInfo[] fixes = tbt == null ? null : tbt.getRecentGPS(maxSeconds, minDistance, count);
        if (fixes == null) {
            return null;
        }
        GpsPoint[] points = new GpsPoint[fixes.length];
        for (int i = 0; i < fixes.length; i++) {
            GpsPoint p = new GpsPoint();
            p.longitude = fixes[i].lon;
            p.latitude = fixes[i].lat;
            p.speed = fixes[i].speed;
            p.heading = fixes[i].angle;
            p.year = fixes[i].year;
            p.month = fixes[i].month;
            p.day = fixes[i].day;
            p.hour = fixes[i].hour;
            p.minute = fixes[i].minute;
            p.second = fixes[i].second;
            points[i] = p;
        }
        return points;
    }

    @Override
    public void showSaveRoute(RouteRecord routeRecord) {
        IOpenRouteFragment openRoute = CC.getService(IOpenRouteFragment.class);
        if (openRoute != null) {
            openRoute.openRouteHistory(routeRecord);
        }
    }

    /** True while car navigation is being started or runs. */
    @Override
    public boolean isStartingNavi() {
        AutoNaviEngine engine = AutoNaviEngine.getInstance();
        return engine.startingNavi || engine.naviStarted;
    }
}
