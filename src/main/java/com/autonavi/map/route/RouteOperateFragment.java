/*
 * Map-interactive fragment that, once its view exists, builds a FootRouteOverlayManager from the
 * map view, a station point overlay, a line overlay, an arc overlay, the GPS controller and the
 * GPS overlay, and keeps it in routeOverlays for subclasses.
 */
package com.autonavi.map.route;

import android.os.Bundle;
import android.view.View;

import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.minimap.map.ArcOverlay;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;

import unnamed.FootRouteOverlayManager;

public class RouteOperateFragment extends MapInteractiveFragment {
    protected FootRouteOverlayManager routeOverlays;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // routeOverlays stays null until onViewCreated has run.
        routeOverlays = new FootRouteOverlayManager(
                getMapContainer().getMapView(),
                getOverlayHolder()
                        .getPointTool().create(StationOverlay.class),
                (LinerOverlay)getOverlayHolder()
                        .getLineTool().create(),
                (ArcOverlay)getOverlayHolder()
                        .getArcTool().create(),
                getMapContainer().getGpsController(),
                getMapManager().getGpsOverlay()
        );
    }
}
