/*
 * A plain ListView with the two constructors needed to create it in code and from a layout file;
 * it adds no behaviour of its own.
 */
package com.autonavi.minimap.life.widget.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list inside the nearby page's pull-to-refresh view. */
public class FutureListView extends ListView {
    public FutureListView(Context context) {
        super(context);
    }

    public FutureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
