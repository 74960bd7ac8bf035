/*
 * Draws search result geometry on a map fragment through three overlays: polygons, lines and POI
 * markers, all created once from the fragment's overlay holder in the constructor. drawPolyline
 * and drawRouteWithPois parse JSON arrays of points with x as longitude and y as latitude, and
 * project them to pixel coordinates at level 20 before adding them. drawRouteWithPois links each
 * point to destinationPoi, so that field must be set before it is called. clearOverlays and
 * refreshVisibilityByZoom act on all three overlays together.
 */
package unnamed;

import android.graphics.Point;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.POIOverlay;
import com.autonavi.minimap.map.PolygonOverlay;
import com.autonavi.minimap.map.VirtualEarthProjection;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MapOverlayManager {
    /**
     * Holds 18, the same value as the zoom threshold in refreshVisibilityByZoom, which compares
     * against a literal instead of this field.
     */
    final int minZoomLevel = 18;
    LinerOverlay lineOverlay;
    public MapInteractiveFragment mapFragment;
    public PolygonOverlay polygonOverlay;
    public POI destinationPoi;
    POIOverlay poiOverlay;

    public MapOverlayManager(MapInteractiveFragment mapInteractiveFragment) {
        this.mapFragment = mapInteractiveFragment;
        if (this.polygonOverlay == null) {
            this.polygonOverlay = this.mapFragment.getOverlayHolder().getPolygonTool().create();
        }
        if (this.lineOverlay == null) {
            this.lineOverlay = this.mapFragment.getOverlayHolder().getLineTool().create();
        }
        if (this.poiOverlay == null) {
            this.poiOverlay = this.mapFragment.getOverlayHolder().getPointTool().create(POIOverlay.class);
        }
    }

    /**
     * Replaces the line overlay with a single polyline through every point, in array order. A null
     * string leaves the overlay unchanged. A parse error is logged after the clear, so the old
     * line is gone and no new one is drawn.
     */
    public final void drawPolyline(String pointsJson) {
        if (pointsJson != null) {
            this.lineOverlay.clear();
            try {
                JSONArray points = new JSONArray(pointsJson);
                int length = points.length();
                if (length > 0) {
                    int[] xs = new int[length];
                    int[] ys = new int[length];
                    for (int i = 0; i < length; i++) {
                        JSONObject pointJson = points.getJSONObject(i);
                        double latitude = pointJson.getDouble("y");
                        double longitude = pointJson.getDouble("x");
                        Point pixel = VirtualEarthProjection.LatLongToPixels(latitude, longitude, 20);
                        xs[i] = pixel.x;
                        ys[i] = pixel.y;
                    }
                    this.lineOverlay.addLine(xs, ys, 20, -580491674, 0, 3012);
                }
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    /**
     * For each point, draws a line to destinationPoi and adds a marker whose icon depends on
     * keytype: "0", "1", or anything else. Only the line overlay is cleared first, so markers from
     * earlier calls remain until clearOverlays. If an error stops the loop partway, the points
     * already processed stay drawn.
     */
    public final void drawRouteWithPois(String pointsJson) {
        if (pointsJson != null) {
            this.lineOverlay.clear();
            try {
                JSONArray points = new JSONArray(pointsJson);
                int length = points.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        JSONObject pointJson = points.getJSONObject(i);
                        Point pixel = VirtualEarthProjection.LatLongToPixels(pointJson.getDouble("y"), pointJson.getDouble("x"), 20);
                        String keyType = pointJson.getString("keytype");
                        // line from each point to the destination
                        int[] xs = new int[]{pixel.x, this.destinationPoi.getPoint().x};
                        int[] ys = new int[]{pixel.y, this.destinationPoi.getPoint().y};
                        this.lineOverlay.addLine(xs, ys, 8, -580491674, 0, 3011);
                        POI poi = POIFactory.createPOI();
                        poi.setPoint(new GeoPoint(pixel.x, pixel.y));
                        if ("0".equals(keyType)) {
                            poi.setIconId(10063);
                        } else if ("1".equals(keyType)) {
                            poi.setIconId(10062);
                        } else {
                            poi.setIconId(10061);
                        }
                        // Markers are added to the shared POI overlay, so they show or hide
                        // together with the polygons and lines.
                        this.poiOverlay.addPoi(poi, 0);
                    }
                }
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    public final void clearOverlays() {
        if (this.polygonOverlay != null) {
            this.polygonOverlay.clear();
        }
        if (this.lineOverlay != null) {
            this.lineOverlay.clear();
        }
        if (this.poiOverlay != null) {
            this.poiOverlay.clear();
        }
    }

    /**
     * Applies one visibility flag to all three overlays, skipping any that is null.
     */
    private void setOverlaysVisible(boolean visible) {
        if (this.polygonOverlay != null) {
            this.polygonOverlay.setVisible(visible);
        }
        if (this.lineOverlay != null) {
            this.lineOverlay.setVisible(visible);
        }
        if (this.poiOverlay != null) {
            this.poiOverlay.setVisible(visible);
        }
    }

    /**
     * Overlays are shown only at zoom 18 or above. For example, they are shown at 18 and hidden at
     * 17. With no map view the level stays 0, so all overlays are hidden.
     */
    public final void refreshVisibilityByZoom() {
        int i = 0;
        if (this.mapFragment.getMapView() != null) {
            i = this.mapFragment.getMapView().getZoomLevel();
        }
        if (i >= 18) {
            setOverlaysVisible(true);
        } else {
            setOverlaysVisible(false);
        }
    }
}
