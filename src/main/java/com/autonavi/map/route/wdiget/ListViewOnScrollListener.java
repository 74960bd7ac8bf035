package com.autonavi.map.route.wdiget;

import android.view.View;

/** The older detail pages' name for the footer-sliding scroll listener of the route pages. */
public class ListViewOnScrollListener extends com.autonavi.minimap.route.common.view.ListViewOnScrollListener {

    public ListViewOnScrollListener(View footerView, int footerHeight) {
        super(footerView, footerHeight);
    }
}
