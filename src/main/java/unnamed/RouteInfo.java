/*
 * Plain holder for a route origin, an array of points, two int arrays and a map of extra values.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;

import java.util.HashMap;

public final class RouteInfo {
    public HashMap<String, Object> extras = new HashMap<>();
    public GeoPoint origin;
    public GeoPoint[] points;
    public int[] sampleCounts;
    public int[] sampleIndexes;
}
