package unnamed;

import android.graphics.Rect;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.map.core.MapContainer;

import java.util.List;

/**
 * Distance texts and distances between points, as MapUtil gives them.
 */
public final class DistanceFormatter {
    public static String formatDistance(int meters) {
        return MapUtil.getLengDesc(meters);
    }

    public static String format(int meters) {
        return MapUtil.getLengDesc(meters);
    }

    public static float getDistance(GeoPoint from, GeoPoint to) {
        return MapUtil.getDistance(from, to);
    }

    public static float getDistance(double lat1, double lon1, double lat2, double lon2) {
        return MapUtil.getDistance(lat1, lon1, lat2, lon2);
    }

    public static float distance(GeoPoint from, GeoPoint to) {
        return MapUtil.getDistance(from, to);
    }

    public static float distance(double lat1, double lon1, double lat2, double lon2) {
        return MapUtil.getDistance(lat1, lon1, lat2, lon2);
    }

    public static float distanceBetween(GeoPoint from, GeoPoint to) {
        return MapUtil.getDistance(from, to);
    }

    public static float calculateDistance(GeoPoint from, GeoPoint to) {
        return MapUtil.getDistance(from, to);
    }

    /** Metres between two points given as level-20 pixel coordinates. */
    public static float getDistanceByCoords(int x1, int y1, int x2, int y2) {
        return MapUtil.getDistance(new GeoPoint(x1, y1), new GeoPoint(x2, y2));
    }

    /**
     * Fills rect with the bounds of the points and returns the zoom level that shows them all on
     * the map; without points, currentZoom.
     */
    public static float fitZoom(List<GeoPoint> points, MapContainer mapContainer, Rect rect, float currentZoom) {
        if (points == null || points.isEmpty()) {
            return currentZoom;
        }
        rect.set(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
        for (GeoPoint point : points) {
            rect.union(point.x, point.y);
        }
        return mapContainer.getMapView().getMapZoom(rect.left, rect.top, rect.right, rect.bottom);
    }
}
