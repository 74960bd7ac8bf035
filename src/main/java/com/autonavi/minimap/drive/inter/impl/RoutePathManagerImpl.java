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
import com.autonavi.minimap.drive.inter.IOpenDriveFragment;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.route.inter.IOpenRouteFragment;
import com.autonavi.minimap.route.model.RouteType;

import java.util.ArrayList;

/**
 * The car route paths the other pages start: a navigation to a point (the navigation page, type 2
 * of IOpenDriveFragment), a planned car route's result page, and the route planning page with its
 * ends set.
 */
public class RoutePathManagerImpl {
    private static final int KEYWORD_COLOR = 0xFF2E7BD6;

    /** Navigates from the current position to the point. */
    public void startAutonavi(Activity activity, POI to) {
        startAutonavi(activity, null, null, to);
    }

    /** Navigates from from (the current position when null) through the first way point to to. */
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
}
