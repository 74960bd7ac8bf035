/*
 * Shows one tip marker for a picked POI on a point overlay. showPOI draws it at once with a
 * placeholder text and starts a reverse geocode. ReverseGeocodeListener turns the answer, or a
 * failure, into a new POI posted as message 1005. The handler then redraws the marker with that
 * name. The shared state is poi, marker and overlay. showPOI and clear cancel any pending lookup,
 * so a late answer cannot overwrite a newer point.
 */
package com.autonavi.map.route;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BaseMapContainer;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.net.manager.impl.ReverseGeocodeManager;
import com.autonavi.server.aos.response.ReverseGeocodeResponser;
import com.sydedex.minimap.map.gmap.GLMapView;

public final class RouteResultMapGeoTools {
    /**
     * The POI shown now, or null after clear. Message 1000 does nothing while it is null.
     */
    POI poi;
    private GLMapView mapView;
    private RouteType routeType;
    /**
     * The lookup in flight. cancelGeocode cancels it before a new one starts and when clear runs.
     */
    private com.autonavi.common.Callback.Cancelable geocodeRequest;
    private LayoutInflater inflater;
    /**
     * Set once from the b_poi drawable: height is four fifths of its height and width is a quarter
     * of its width. For a 50 by 40 drawable that gives 40 and 10.
     */
    private int markerHeight;
    private int markerWidth;
    private BasePointOverlay overlay = null;
    private Context context = null;
    /**
     * The last marker built by showTipMarker. Every addItem call uses it, so showTipMarker must
     * run first.
     */
    private AMarker marker = null;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object. Geocode
     * answers are applied to the overlay on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Redraws the current POI under its own name.
                case 1000:
                    if (RouteResultMapGeoTools.this.poi != null) {
                        POI poi = RouteResultMapGeoTools.this.poi;
                        RouteResultMapGeoTools.this.overlay.clear();
                        String name = poi.getName();
                        // Names longer than 15 characters are cut to 10 plus "...". A 20-character
                        // name becomes 13 characters, and a 15-character name stays as it is.
                        if (name != null && name.length() > 15) {
                            name = name.substring(0, 10) + "...";
                        }
                        RouteResultMapGeoTools.this.showTipMarker(RouteResultMapGeoTools.this.poi.getPoint(), name);
                        if (RouteResultMapGeoTools.this.markerHeight == 0 || RouteResultMapGeoTools.this.markerWidth == 0) {
                            Drawable d = RouteResultMapGeoTools.this.context.getResources().getDrawable(R.drawable.b_poi);
                            RouteResultMapGeoTools.this.markerHeight = (d.getIntrinsicHeight() * 4) / 5;
                            RouteResultMapGeoTools.this.markerWidth = d.getIntrinsicWidth() / 4;
                        }
                        GeoPoint geoPoint = RouteResultMapGeoTools.this.poi.getPoint();
                        RouteResultMapGeoTools.this.overlay.addItem(new BasePointOverlayItem(geoPoint, RouteResultMapGeoTools.this.marker));
                    }
                    break;
                case 1005:
                    // Reverse geocoding finished; show the resolved address
                    POI resolvedPoi = (POI) msg.obj;
                    // Replaces poi with the resolved POI, so a later message 1000 redraws it under
                    // the address.
                    RouteResultMapGeoTools.this.poi = resolvedPoi;
                    RouteResultMapGeoTools.this.overlay.clear();
                    String resolvedName = resolvedPoi.getName();
                    if (resolvedName != null && resolvedName.length() > 15) {
                        resolvedName = resolvedName.substring(0, 10) + "...";
                    }
                    RouteResultMapGeoTools.this.showTipMarker(resolvedPoi.getPoint(), resolvedName);
                    if (RouteResultMapGeoTools.this.markerHeight == 0 || RouteResultMapGeoTools.this.markerWidth == 0) {
                        Drawable markerDrawable = RouteResultMapGeoTools.this.context.getResources().getDrawable(R.drawable.b_poi);
                        RouteResultMapGeoTools.this.markerHeight = (markerDrawable.getIntrinsicHeight() * 4) / 5;
                        RouteResultMapGeoTools.this.markerWidth = markerDrawable.getIntrinsicWidth() / 4;
                    }
                    GeoPoint resolvedPoint = resolvedPoi.getPoint();
                    RouteResultMapGeoTools.this.overlay.addItem(new BasePointOverlayItem(resolvedPoint, RouteResultMapGeoTools.this.marker));
                    break;
            }
        }
    };

    public RouteResultMapGeoTools(Context context, BasePointOverlay overlay, GLMapView mapView, RouteType routeType) {
        this.context = context;
        this.overlay = overlay;
        this.mapView = mapView;
        this.routeType = routeType;
        // Gets the inflater through the system service name that Context.LAYOUT_INFLATER_SERVICE
        // stands for.
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
    }

    /**
     * Clears the overlay and draws a placeholder tip ("getting address") right away. It then swaps
     * the pending lookup for a new one at this point and adds the marker. The real text arrives
     * later through message 1005.
     */
    public final void showPOI(POI poi) {
        this.poi = poi;
        this.overlay.clear();
        showTipMarker(poi.getPoint(), "正在获取地址描述...");
        GeoPoint geoPoint = poi.getPoint();
        cancelGeocode();
        this.geocodeRequest = ReverseGeocodeManager.getReverseGeocodeResult(geoPoint, new ReverseGeocodeListener(geoPoint));
        if (this.markerHeight == 0 || this.markerWidth == 0) {
            Drawable d = this.context.getResources().getDrawable(R.drawable.b_poi);
            this.markerHeight = (d.getIntrinsicHeight() * 4) / 5;
            this.markerWidth = d.getIntrinsicWidth() / 4;
        }
        GeoPoint markerPoint = poi.getPoint();
        this.overlay.addItem(new BasePointOverlayItem(markerPoint, this.marker));
    }

    /**
     * Picks the tip background: car routes use the mid variant, and every other type uses the
     * default. The tip view is added to the map only long enough to render it into a bitmap, then
     * removed. The result is stored in marker as well as returned.
     */
    private AMarker showTipMarker(GeoPoint point, String desc) {
        BaseMapContainer.LayoutParams lp = new BaseMapContainer.LayoutParams(-2, -2, point, 81);
        lp.mode = 0;
        View pop = this.inflater.inflate(R.layout.tip_fromto_result_map, null);
        View tips_layout = pop.findViewById(R.id.tips_layout);
        switch (this.routeType) {
            case CAR:
                tips_layout.setBackgroundResource(R.drawable.tip_fromto_result_map_mid);
                break;
            default:
                tips_layout.setBackgroundResource(R.drawable.tip_fromto_result_map);
                break;
        }
        ((TextView) pop.findViewById(R.id.txt_distance)).setText(desc);
        this.mapView.addView(pop, lp);
        this.marker = OverlayMarker.createViewMarker(this.mapView, 10001, 5, 2, OverlayMarker.convertViewToBitmap(pop));
        this.mapView.removeView(pop);
        return this.marker;
    }

    /**
     * Drops the POI, empties the overlay and stops any lookup, so no answer can redraw it.
     */
    public final void clear() {
        this.poi = null;
        this.overlay.clear();
        cancelGeocode();
    }

    private void cancelGeocode() {
        // Queued answers are removed too, not just the request in flight, so an answer already
        // posted is not shown after a cancel.
        this.handler.removeMessages(1005);
        if (this.geocodeRequest != null) {
            this.geocodeRequest.cancel();
        }
    }

    /**
     * Keeps the point from request time, so the resolved POI lands where the lookup was made even
     * if poi has changed.
     */
    class ReverseGeocodeListener implements com.autonavi.common.Callback<ReverseGeocodeResponser> {
        private final GeoPoint mGeoPoint;

        public ReverseGeocodeListener(GeoPoint geoPoint) {
            this.mGeoPoint = geoPoint;
        }

        @Override
        public void callback(ReverseGeocodeResponser reverseGeocodeResponser) {
            // Only error code 1 counts as success. A null response posts nothing, so the
            // placeholder text stays.
            boolean errorCodeOK = true;
            if (reverseGeocodeResponser != null) {
                if (reverseGeocodeResponser.errorCode == -1 || reverseGeocodeResponser.errorCode != 1) {
                    errorCodeOK = false;
                }
                doReverseGeocode(errorCodeOK, reverseGeocodeResponser);
            }
        }

        @Override
        public void error(Throwable ex, boolean isCallbackError) {
            // Shows the generic place label in place of the address.
            doReverseGeocode(false, null);
        }

        /**
         * On success, an empty or null description falls back to the generic place label, and arg1
         * is set to 1. On failure the label is used directly and arg1 stays at its default. Both
         * paths post message 1005 to the handler.
         */
        private void doReverseGeocode(boolean success, ReverseGeocodeResponser reverseGeocodeResponser) {
            if (success) {
                String desc = reverseGeocodeResponser.getDesc();
                Message msg = RouteResultMapGeoTools.this.handler.obtainMessage(1005);
                if (desc == null || desc.length() <= 0) {
                    desc = "地图指定位置";
                }
                msg.arg1 = 1;
                msg.obj = POIFactory.createPOI(desc, this.mGeoPoint);
                RouteResultMapGeoTools.this.handler.sendMessage(msg);
                return;
            }
            Message msg = RouteResultMapGeoTools.this.handler.obtainMessage(1005);
            msg.obj = POIFactory.createPOI("地图指定位置", this.mGeoPoint);
            RouteResultMapGeoTools.this.handler.sendMessage(msg);
        }
    }
}
