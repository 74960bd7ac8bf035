package com.autonavi.minimap.route.intent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.route.bus.realtimebus.fragment.RealTimeBusPositionFragment;
import com.autonavi.minimap.route.inter.IOpenRouteFragment;
import com.autonavi.minimap.route.inter.IRouteIntentDispatcher;
import com.autonavi.minimap.route.model.RouteType;

/**
 * The route module's share of the app's intents: the taxi shortcut, the real-time bus shortcut
 * (openFeature?featureName=RealTimeBusPosition), and scheme links of host
 * "route" (androidamap://route?slat=&slon=&sname=&dlat=&dlon=&dname=&t=, t a RouteType value),
 * which open the route planner with the ends filled in and plan at once when both are given.
 */
public class RouteIntentDispatcher implements IRouteIntentDispatcher {
    private final Activity activity;

    public RouteIntentDispatcher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean dispatch(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data != null && data.isHierarchical() && "openFeature".equalsIgnoreCase(data.getHost())
                && "RealTimeBusPosition".equalsIgnoreCase(data.getQueryParameter("featureName"))) {
            // the real-time bus page's own launcher shortcut
            CC.startFragment(RealTimeBusPositionFragment.class, new NodeFragmentBundle());
            return true;
        }
        if (data == null || !data.isHierarchical() || !"route".equals(data.getHost())) {
            return false;
        }
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        POI start = poi(data, "slat", "slon", "sname");
        POI end = poi(data, "dlat", "dlon", "dname");
        if (start != null) {
            bundle.putObject("bundle_key_poi_start", start);
        }
        if (end != null) {
            bundle.putObject("bundle_key_poi_end", end);
        }
        String type = data.getQueryParameter("t");
        if (!TextUtils.isEmpty(type)) {
            try {
                bundle.putObject("bundle_key_route_type", RouteType.getType(Integer.parseInt(type)));
            } catch (NumberFormatException e) {
                // an unreadable type keeps the planner's last one
            }
        }
        bundle.putBoolean("bundle_key_auto_route", start != null && end != null);
        IOpenRouteFragment open = CC.getService(IOpenRouteFragment.class);
        if (open == null) {
            return false;
        }
        open.openRouteFragment(bundle);
        return true;
    }

    @Override
    public void openShortTakeTaxi() {
        CC.startFragment(new NodeFragmentBundle("plugin.minimap.taxi.taximap", "com.autonavi.minimap.custom"));
    }

    /** A POI at the query's lat/lon, named by the name parameter; null without both numbers. */
    private static POI poi(Uri data, String latKey, String lonKey, String nameKey) {
        try {
            double lat = Double.parseDouble(data.getQueryParameter(latKey));
            double lon = Double.parseDouble(data.getQueryParameter(lonKey));
            POI poi = POIFactory.createPOI();
            poi.setPoint(new GeoPoint(lon, lat));
            String name = data.getQueryParameter(nameKey);
            poi.setName(TextUtils.isEmpty(name) ? "地图指定位置" : name);
            return poi;
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }
}
