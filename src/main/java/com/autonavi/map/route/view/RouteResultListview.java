package com.autonavi.map.route.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The step list of the older route and bus-line detail pages; the page that shows it registers
 * itself as the list's listener.
 */
public class RouteResultListview extends ListView {

    /** The page that shows the list. */
    public interface ListListener {
    }

    public interface ResultListener extends ListListener {
    }

    public interface ListActionListener extends ListListener {
    }

    public interface ListViewListener extends ListListener {
    }

    public ListListener listener;
    public ListViewListener listViewListener;

    public RouteResultListview(Context context) {
        super(context);
    }

    public RouteResultListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
