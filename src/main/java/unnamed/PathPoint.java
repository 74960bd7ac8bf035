package unnamed;

import java.io.Serializable;

/** A point of an indoor route, in degrees (x longitude, y latitude). */
public class PathPoint implements Serializable {
    private static final long serialVersionUID = 1L;
    public double x;
    public double y;

    public PathPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
