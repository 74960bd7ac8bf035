package com.autonavi.minimap.route.bus.extbus;

import android.os.Handler;
import android.os.Message;

import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.POIOverlay;
import com.autonavi.minimap.route.model.RouteType;
import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * The map layer of a route result page over the plan's own overlays: shown while the page is, its
 * points cleared when the plan changes, put back on top when the map is drawn again.
 */
public final class FromtoResultMapController {
    final GLMapView mapView;
    final RouteType routeType;
    BasePointOverlay overlay;

    /** Message 1000 puts the layer back on top after the map changed. */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                refresh();
            }
        }
    };

    public FromtoResultMapController(GLMapView mapView, RouteType routeType) {
        this.mapView = mapView;
        this.routeType = routeType;
    }

    /** Adds the layer to the map, above the others; made the first time. */
    public void show() {
        if (overlay == null) {
            overlay = new POIOverlay(mapView.getContext(), mapView, OverlayMarker.createIconMarker(mapView, 400));
        }
        mapView.getOverlayBundle().removeOverlay(overlay);
        mapView.getOverlayBundle().addOverlay(overlay);
    }

    public void refresh() {
        if (overlay != null) {
            show();
        }
    }

    public void clear() {
        if (overlay != null) {
            overlay.clear();
        }
    }

    public void hide() {
        if (overlay != null) {
            overlay.clear();
            mapView.getOverlayBundle().removeOverlay(overlay);
        }
    }
}
