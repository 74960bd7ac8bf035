/*
 * Stores a route as parallel x and y arrays and builds a GeoPoint on demand. An index outside
 * either array returns fallbackPoint, which is null unless it was set. Both arrays must be set
 * before getPoint() is called.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;

public final class GeoPointList {
    public int[] xs = null;
    public int[] ys = null;
    public GeoPoint fallbackPoint = null;

    public final GeoPoint getPoint(int index) {
        if (index >= this.xs.length || index >= this.ys.length || index < 0) {
            return this.fallbackPoint;
        }
        return new GeoPoint(this.xs[index], this.ys[index]);
    }
}
