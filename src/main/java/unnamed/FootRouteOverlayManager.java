package unnamed;

import com.autonavi.map.core.GpsController;
import com.autonavi.minimap.map.ArcOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.GpsOverlay;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.route.common.tool.RouteOperateLineStation;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the map of the older route pages (walking, bus and car results and step browsers) to
 * their route: the whole line, or the focused station. The newer pages do the same through
 * RouteOperateLineStation, which this extends with the older pages' names.
 */
public class FootRouteOverlayManager extends RouteOperateLineStation {
    /** How the page draws its lines (displayMode in the bus browser, lineMode on the bus map, mode
     * on the car map); 0 is the overview. */
    public int displayMode;
    public int lineMode;
    public int mode;
    /** The items this manager put on the map, dropped when a page makes a new manager. */
    public List<BasePointOverlayItem> overlayItems = new ArrayList<BasePointOverlayItem>();
    public final GpsOverlay gpsOverlay;
    /** Told when the user picks another route on the map; the pages that draw one route set none. */
    public RouteListener routeListener;

    public interface RouteListener {
        void onRouteSelected(int index);
    }

    public FootRouteOverlayManager(GLMapView mapView, StationOverlay stationOverlay, LinerOverlay lineOverlay,
            ArcOverlay arcOverlay, GpsController gpsController, GpsOverlay gpsOverlay) {
        super(mapView, stationOverlay, lineOverlay, arcOverlay, gpsController);
        this.gpsOverlay = gpsOverlay;
    }

    public void setRouteListener(RouteListener listener) {
        routeListener = listener;
    }

    /** The margins, in pixels, that the page's panels cover. */
    public void setPadding(int left, int top, int right, int bottom) {
        setScreenDisplayMargin(left, top, right, bottom);
    }

    public void setBoundPadding(int left, int top, int right, int bottom) {
        setScreenDisplayMargin(left, top, right, bottom);
    }

    public void setMapMargins(int left, int top, int right, int bottom) {
        setScreenDisplayMargin(left, top, right, bottom);
    }

    /** Fits the whole route (routeOverlay) into the map. */
    public void adjustMapView() {
        if (routeOverlay != null) {
            zoomBound(routeOverlay.getBound(), null);
        }
    }

    public void autoZoom() {
        adjustMapView();
    }

    public void zoomToFit() {
        adjustMapView();
    }

    /** Fits the whole route into the map less the given margins. */
    public void zoomToFit(int left, int top, int right, int bottom) {
        setScreenDisplayMargin(left, top, right, bottom);
        adjustMapView();
    }

    /** Shows the route once its lines and stations are on the map. */
    public void drawOverlays() {
        adjustMapView();
    }

    /**
     * Centres the focused station: the one the station overlay has in focus, else the one at
     * focusIndex; the whole route when there is none.
     */
    public void refresh() {
        if (stationOverlay != null && stationOverlay.getFocus() == null && focusIndex >= 0
                && focusIndex < stationOverlay.getSize()) {
            focusStation(focusIndex);
        }
        showFocusStation();
    }

    public void refreshMap() {
        refresh();
    }

    public void redraw() {
        refresh();
    }

    public void updateMapBound() {
        refresh();
    }
}
