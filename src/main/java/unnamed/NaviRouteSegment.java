package unnamed;

import com.autonavi.common.model.GeoPoint;

/**
 * One segment of a walking route from the navigation engine: its points (pixel coordinates at
 * level 20), where each of its links starts among them, and its last point.
 */
public class NaviRouteSegment {
    public int[] xs;
    public int[] ys;
    public int[] linkOffsets;
    public GeoPoint endPoint;
}
