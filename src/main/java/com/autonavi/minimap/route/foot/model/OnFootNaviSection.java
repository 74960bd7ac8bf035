package com.autonavi.minimap.route.foot.model;

import com.autonavi.common.model.GeoPoint;

/**
 * One section of a walking path (the older data.OnFootNaviSection with its wording), plus its
 * points as GeoPoints and the split flag of the step list.
 */
public class OnFootNaviSection extends com.autonavi.minimap.data.OnFootNaviSection {
    private static final long serialVersionUID = 1L;
    public int m_Split;

    public GeoPoint[] getPointArray() {
        if (mXs == null || mYs == null) {
            return null;
        }
        int count = Math.min(mXs.length, mYs.length);
        GeoPoint[] points = new GeoPoint[count];
        for (int i = 0; i < count; i++) {
            points[i] = new GeoPoint(mXs[i], mYs[i]);
        }
        return points;
    }
}
