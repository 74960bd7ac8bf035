/*
 * Data holder for one route segment; the route builders here read only its points and lineState.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;

public final class RouteSegment {
    public GeoPoint[] points;
    public short type;
    public int distance;
    public int time;
    public int index;
    public int lineState;
    public int count;
}
