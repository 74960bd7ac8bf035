package com.autonavi.minimap.route.common.view;

import android.view.View;
import android.widget.AbsListView;

/**
 * Slides a detail page's footer bar out of the way while its list scrolls, and back when the list
 * rests or reaches its end.
 */
public class ListViewOnScrollListener implements AbsListView.OnScrollListener {
    private final View footerView;
    private final int footerHeight;
    private boolean atEnd;

    public ListViewOnScrollListener(View footerView, int footerHeight) {
        this.footerView = footerView;
        this.footerHeight = footerHeight;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (footerView == null) {
            return;
        }
        boolean show = scrollState == SCROLL_STATE_IDLE || atEnd;
        footerView.animate().translationY(show ? 0 : footerHeight).setDuration(200).start();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
    }
}
