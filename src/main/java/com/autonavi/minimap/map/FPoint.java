package com.autonavi.minimap.map;

import android.graphics.PointF;

/**
 * A point in float screen or map coordinates.
 */
public class FPoint extends PointF {

    public FPoint() {
    }

    public FPoint(float x, float y) {
        super(x, y);
    }
}
