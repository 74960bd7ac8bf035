package com.autonavi.minimap.life.nearby.widget;

import android.widget.AbsListView;

/** Scrolling of the feed list: reports the header's scroll to the header callback. */
public final class NearbyPullToRefreshListView$3 implements AbsListView.OnScrollListener {
    private final NearbyPullToRefreshListView list;

    public NearbyPullToRefreshListView$3(NearbyPullToRefreshListView list) {
        this.list = list;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (list.headerCallback != null) {
            list.headerCallback.onCallback(list.headerScroll());
        }
    }
}
