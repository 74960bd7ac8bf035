package unnamed;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.MapUtil;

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
}
