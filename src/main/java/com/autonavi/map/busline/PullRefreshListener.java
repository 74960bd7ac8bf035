/*
 * Receives pull events from the result list and posts the matching page change to the fragment's
 * Handler.
 */
package com.autonavi.map.busline;

import android.widget.ListView;

import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;

final class PullRefreshListener implements PullToRefreshBase.d<ListView> {
    final BusLineResultFragment fragment;

    PullRefreshListener(BusLineResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The 10 ms delay runs the page change as a later message rather than inside the pull
        // callback.
        this.fragment.handler.postDelayed(new PullDownRunnable(this), 10);
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.fragment.handler.postDelayed(new PullUpRunnable(this), 10);
    }
}
