/*
 * Lays out the route overview. It hides the pager panels, start button and compass, and shows the
 * close button and footer. When the map has a line-station helper, it also clears the
 * walking-facility overlay, sets the camera degree to 0, focuses the first station and zooms the
 * map to the route bound together with the current position.
 */
package unnamed;

import android.graphics.Rect;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.route.common.tool.RouteOperateLineStation;
import com.autonavi.minimap.route.foot.fragment.OnFootNaviMap;

public final class OverviewNaviState extends NaviState {
    OverviewNaviState(NaviState.NaviViews views, OnFootNaviMap map) {
        super(views, map);
    }

    @Override // unnamed.NaviState
    protected final void enter() {
        if (this.views != null) {
            hidePanels();
            this.views.startButton.setVisibility(8);
            this.views.compassView.setVisibility(8);
            this.views.closeButton.setVisibility(0);
            this.views.footerPanel.setVisibility(0);
            this.views.stepPanel.setVisibility(4);
            this.views.guidePanel.setVisibility(4);
            OnFootNaviMap map = this.map;
            // Without a line-station helper, only the views change; the camera and zoom stay as
            // they were.
            if (map.lineStation != null) {
                if (map.naviOverlay != null) {
                    map.naviOverlay.clearWalkingFacilityOverlay();
                }
                map.getMapView().setCameraDegree(0);
                // The focus is moved back to the first station before reset() and zoomBound() run.
                map.lineStation.focusIndex = 0;
                RouteOperateLineStation lineStation = map.lineStation;
                GeoPoint position = map.getCurrentPoint();
                if (lineStation.routeOverlay != null) {
                    // The route bound, grown to hold the position, is read before reset().
                    Rect bound = lineStation.routeOverlay.getBound();
                    lineStation.reset();
                    lineStation.zoomBound(bound, position);
                }
            }
        }
    }
}
