package unnamed;

import java.io.Serializable;

/** A point of indoor geometry, in offsets from the building origin (millionths of a degree). */
public class GeoPoint2 implements Serializable {
    private static final long serialVersionUID = 1L;
    public float x;
    public float y;

    public GeoPoint2() {
    }

    public GeoPoint2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
