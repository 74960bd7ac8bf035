package unnamed;

import android.graphics.RectF;

/** A rectangle in indoor map units: the bounding box of an object, a grid cell or the viewport. */
public class Bounds extends RectF {

    public Bounds() {
    }

    public Bounds(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
    }

    public boolean intersects(RectF other) {
        return RectF.intersects(this, other);
    }
}
