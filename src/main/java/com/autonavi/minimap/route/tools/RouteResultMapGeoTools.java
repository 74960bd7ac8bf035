/*
 * Puts one tip marker on a route result map at a chosen POI. The tip first shows a loading text,
 * then the reverse-geocoded address. A tap on the tip reports that POI as the route's end.
 * showPoint stores the POI, draws the tip, cancels any earlier lookup and starts a new one; the
 * reply replaces the stored POI with one named by the address. dismiss clears the POI, the overlay
 * and any pending lookup, so a later tap or a late reply does nothing.
 */
package com.autonavi.minimap.route.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.net.manager.impl.ReverseGeocodeManager;
import com.autonavi.minimap.route.model.RouteType;
import com.autonavi.server.aos.response.ReverseGeocodeResponser;
import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * The point the user pressed on a route result map: a tip with its address (reverse geocoded),
 * which sets the point as the new end of the route when tapped.
 */
public class RouteResultMapGeoTools {
    /** Told which point the user picked as start or end. */
    public interface OnPoiActionListener {
        void onStartSelected(POI poi);

        void onEndSelected(POI poi);
    }

    /**
     * One fixed id is passed to createViewMarker for every tip this class draws.
     */
    private static final int TIP_MARKER_ID = 10001;

    private final Context context;
    private final BasePointOverlay overlay;
    private final GLMapView mapView;
    private final RouteType routeType;
    private final OnPoiActionListener listener;
    /**
     * The point now shown. It is null after dismiss, which makes the tap listener and the geocode
     * callback skip their work.
     */
    private POI poi;
    /**
     * The pending reverse geocode, kept so that a new point or dismiss can cancel it.
     */
    private Callback.Cancelable geocodeRequest;

    public RouteResultMapGeoTools(Context context, BasePointOverlay overlay, GLMapView mapView, RouteType routeType,
                                  OnPoiActionListener listener) {
        this.context = context;
        this.overlay = overlay;
        this.mapView = mapView;
        this.routeType = routeType;
        this.listener = listener;
        // Registered once on the overlay. A tap passes the current poi, which after a geocode
        // reply is the POI named by the address, not the one given to showPoint.
        overlay.setOnTabItemListener(new BasePointOverlay.OnTabItemListener() {
            @Override
            public void onTipItem(GLMapView view, BaseMapOverlay<?, ?> from, BasePointOverlayItem item) {
                if (RouteResultMapGeoTools.this.poi != null && RouteResultMapGeoTools.this.listener != null) {
                    RouteResultMapGeoTools.this.listener.onEndSelected(RouteResultMapGeoTools.this.poi);
                }
            }
        });
    }

    /** Shows the point with "getting the address", then with the address found. */
    public void showPoint(POI point) {
        this.poi = point;
        showTip(point, "正在获取地址描述...");
        // Cancelling the earlier lookup stops its reply from redrawing the tip with the address of
        // the previous point.
        cancelGeocode();
        final GeoPoint geoPoint = point.getPoint();
        geocodeRequest = ReverseGeocodeManager.getReverseGeocodeResult(geoPoint, new Callback<ReverseGeocodeResponser>() {
            @Override
            public void callback(ReverseGeocodeResponser responser) {
                // Only errorCode 1 counts as success. A null reply, any other code, or a null or
                // empty description falls back to the generic place name.
                String desc = responser != null && responser.errorCode == 1 ? responser.getDesc() : null;
                if (desc == null || desc.length() == 0) {
                    desc = "地图指定位置";
                }
                // A reply that arrives after dismiss finds poi null and draws nothing.
                if (RouteResultMapGeoTools.this.poi != null) {
                    RouteResultMapGeoTools.this.poi = POIFactory.createPOI(desc, geoPoint);
                    // Addresses longer than 15 characters are cut to their first 10 plus "...": an
                    // 18-character address shows 10 characters and the ellipsis, while a
                    // 15-character one is shown whole.
                    showTip(RouteResultMapGeoTools.this.poi, desc.length() > 15 ? desc.substring(0, 10) + "..." : desc);
                }
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
                // A failed lookup takes the same path as a reply without an address, so the tip
                // still replaces its loading text with the generic name.
                callback(null);
            }
        });
    }

    private void showTip(POI point, String text) {
        View tip = LayoutInflater.from(context).inflate(R.layout.tip_fromto_result_map, null);
        // Car routes use the mid tip background; every other route type uses the default one.
        tip.findViewById(R.id.tips_layout).setBackgroundResource(routeType == RouteType.CAR
                ? R.drawable.tip_fromto_result_map_mid : R.drawable.tip_fromto_result_map);
        ((TextView) tip.findViewById(R.id.txt_distance)).setText(text);
        AMarker marker = OverlayMarker.createViewMarker(mapView, TIP_MARKER_ID, 5, 2, OverlayMarker.convertViewToBitmap(tip));
        // Clearing first keeps at most one tip on the overlay.
        overlay.clear();
        overlay.addItem(new BasePointOverlayItem(point.getPoint(), marker));
    }

    /** Removes the point and stops asking for its address. */
    public void dismiss() {
        poi = null;
        overlay.clear();
        cancelGeocode();
    }

    private void cancelGeocode() {
        if (geocodeRequest != null) {
            geocodeRequest.cancel();
            // Set to null so that a second call finds nothing to cancel.
            geocodeRequest = null;
        }
    }
}
