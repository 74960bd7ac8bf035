package com.autonavi.map.fragmentcontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The layer of a map page (id mapInteractiveRelativeLayout) that takes the map's floating buttons
 * while the page is shown.
 */
public class MapInteractiveRelativeLayout extends RelativeLayout {

    public MapInteractiveRelativeLayout(Context context) {
        super(context);
    }

    public MapInteractiveRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
