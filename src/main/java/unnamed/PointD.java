package unnamed;

/** A point in double precision, for hit tests on indoor polygons. */
public class PointD {
    public double x;
    public double y;

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
