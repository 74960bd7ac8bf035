package com.autonavi.minimap.life.nearby.widget;

import android.view.ViewTreeObserver;

/** Layout of the scene image area: fills it with the content summaries' images once it is laid out. */
public final class NearbyPullToRefreshListView$2 implements ViewTreeObserver.OnGlobalLayoutListener {
    private final NearbyPullToRefreshListView list;

    public NearbyPullToRefreshListView$2(NearbyPullToRefreshListView list) {
        this.list = list;
    }

    @Override
    public void onGlobalLayout() {
        list.sceneImageLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        list.fillScene();
    }
}
