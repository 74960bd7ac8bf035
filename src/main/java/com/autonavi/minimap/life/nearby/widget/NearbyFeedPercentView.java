package com.autonavi.minimap.life.nearby.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The score of a nearby feed card, drawn over its percentage ring (the ring is its background). */
public class NearbyFeedPercentView extends TextView {
    public NearbyFeedPercentView(Context context) {
        super(context);
    }

    public NearbyFeedPercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** dp in pixels at the screen's density. */
    public float dipToPx(float dip) {
        return dip * getResources().getDisplayMetrics().density;
    }
}
