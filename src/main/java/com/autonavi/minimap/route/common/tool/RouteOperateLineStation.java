package com.autonavi.minimap.route.common.tool;

import android.graphics.Rect;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.core.GpsController;
import com.autonavi.map.core.MapContainer;
import com.autonavi.minimap.drive.inner.IRouteOperateLineStation;
import com.autonavi.minimap.map.ArcOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.map.overlayholder.OverlayHolder;
import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * Moves the map of a route page: fits the whole route line, a focused station or given points into
 * the screen less the margins that the page's panels cover.
 */
public class RouteOperateLineStation implements IRouteOperateLineStation {
    public final GLMapView mapView;
    public final StationOverlay stationOverlay;
    public final LinerOverlay lineOverlay;
    /** The overlay whose bound the overview fits; the route line. */
    public LinerOverlay routeOverlay;
    /** The arc overlay of the page, handed on to the result controllers. */
    public final ArcOverlay arcOverlay;
    private final GpsController gpsController;
    /** 0 fits the whole route, 1 the focused station. */
    public int focusState;
    public int focusIndex;
    private int zoomStatus;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    public RouteOperateLineStation(GLMapView mapView, StationOverlay stationOverlay, LinerOverlay lineOverlay,
            ArcOverlay arcOverlay, GpsController gpsController) {
        this.mapView = mapView;
        this.stationOverlay = stationOverlay;
        this.lineOverlay = lineOverlay;
        this.routeOverlay = lineOverlay;
        this.arcOverlay = arcOverlay;
        this.gpsController = gpsController;
    }

    /** Makes its own station, line and arc overlays on the page's holder. */
    public RouteOperateLineStation(OverlayHolder holder, MapContainer container) {
        this(container.getMapView(), holder.getPointTool().create(StationOverlay.class), holder.getLineTool().create(),
                holder.getArcTool().create(), container.getGpsController());
    }

    public StationOverlay getStationOverlay() {
        return stationOverlay;
    }

    @Override
    public void setScreenDisplayMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    @Override
    public void setZoomstatus(int status) {
        zoomStatus = status;
    }

    /** Centres the focused station, or fits the whole route when no station has the focus. */
    @Override
    public void showFocusStation() {
        BasePointOverlayItem focus = stationOverlay == null ? null : stationOverlay.getFocus();
        if (focus != null && focus.getPoint() != null && zoomStatus == 0) {
            focusState = 1;
            focusPoint(focus.getPoint());
        } else if (routeOverlay != null) {
            focusState = 0;
            zoomBound(routeOverlay.getBound(), null);
        }
    }

    public void focusStation(int index) {
        focusIndex = index;
        if (stationOverlay != null && index >= 0 && index < stationOverlay.getSize()) {
            stationOverlay.setFocus(index, false, true);
        } else if (stationOverlay != null) {
            stationOverlay.clearFocus();
        }
    }

    public void focusPoint(GeoPoint point) {
        if (point != null) {
            mapView.setMapCenter(point.x, point.y);
        }
    }

    /** Fits the points; with center the map only centres on the first of them. */
    public void showPoints(GeoPoint[] points, boolean center) {
        if (points == null || points.length == 0) {
            return;
        }
        if (center || points.length == 1) {
            focusPoint(points[0]);
            return;
        }
        Rect bound = null;
        for (GeoPoint p : points) {
            bound = union(bound, p);
        }
        zoomBound(bound, null);
    }

    /** Fits the rectangle, grown to hold the extra point, into the screen less the margins. */
    public void zoomBound(Rect bound, GeoPoint extra) {
        bound = extra == null ? bound : union(bound == null ? null : new Rect(bound), extra);
        if (bound == null || mapView.getWidth() <= 0 || mapView.getHeight() <= 0) {
            if (bound != null) {
                mapView.setMapCenter(bound.centerX(), bound.centerY());
            }
            return;
        }
        int width = Math.max(1, mapView.getWidth() - marginLeft - marginRight);
        int height = Math.max(1, mapView.getHeight() - marginTop - marginBottom);
        mapView.setMapZoom(bound.left, bound.top, bound.right, bound.bottom, width, height);
    }

    /** Fits the route from start to end, with the rectangle if one is given. */
    public void showRouteBound(Rect bound, GeoPoint start, GeoPoint end) {
        Rect all = bound == null ? null : new Rect(bound);
        all = union(all, start);
        all = union(all, end);
        zoomBound(all, null);
    }

    public void showLineStationFocus(Rect bound) {
        if (bound != null) {
            zoomBound(bound, null);
        } else {
            showFocusStation();
        }
    }

    /** Back to the whole-route view with no station selected. */
    public void reset() {
        focusState = 0;
        focusIndex = 0;
        if (stationOverlay != null) {
            stationOverlay.clearFocus();
        }
    }

    public void clear() {
        reset();
        if (stationOverlay != null) {
            stationOverlay.clear();
        }
        if (lineOverlay != null) {
            lineOverlay.clear();
        }
        if (arcOverlay != null) {
            arcOverlay.clear();
        }
    }

    private static Rect union(Rect rect, GeoPoint p) {
        if (p == null) {
            return rect;
        }
        if (rect == null) {
            return new Rect(p.x, p.y, p.x, p.y);
        }
        rect.union(p.x, p.y);
        return rect;
    }
}
