package com.autonavi.minimap.life.nearby.widget;

import android.view.ViewTreeObserver;

/** Layout of the scene title background: takes its bottom as the scroll at which the title is covered. */
public final class NearbyPullToRefreshListView$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    private final NearbyPullToRefreshListView list;

    public NearbyPullToRefreshListView$1(NearbyPullToRefreshListView list) {
        this.list = list;
    }

    @Override
    public void onGlobalLayout() {
        list.sceneTitleBg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        list.titleThreshold = list.sceneTitleBg.getBottom();
        if (list.headerCallback != null) {
            list.headerCallback.onCallback(list.headerScroll());
        }
    }
}
