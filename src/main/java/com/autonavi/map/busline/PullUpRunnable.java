/*
 * Moves the result screen forward one page after a pull from the bottom, using stored lines when
 * that page is loaded and otherwise fetching it by keyword search.
 */
package com.autonavi.map.busline;

import android.view.View;

import com.autonavi.minimap.route.bus.model.Bus;

final class PullUpRunnable implements Runnable {
    final PullRefreshListener listener;

    PullUpRunnable(PullRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        BusLineResultFragment fragment = this.listener.fragment;
        fragment.pullDown = false;
        // Nothing changes on the last page.
        if (fragment.currentPage < fragment.totalPages) {
            fragment.currentPage++;
            if (fragment.currentPage > fragment.totalPages) {
                fragment.currentPage--;   //currentPage增加后就会超出totalPages，需要减回去
            } else {
                fragment.busLineResult.setCurPoiPage(fragment.currentPage);
                Bus[] mBuses = fragment.busLineResult.getBusLineArray(fragment.currentPage);
                if (mBuses != null) {
                    fragment.busLines = mBuses;
                    fragment.refreshBusLines();
                } else {
                    new BusLineSearchController();
                    // currentPage is already raised when the request starts; SearchResultCallback
                    // keeps it on success and lowers it again on an error, a cancellation or an
                    // empty answer.
                    BusLineSearchController.searchByKeywords(fragment.busLineResult.getSearchKeyword(), fragment.currentPage, fragment.busLineResult.getCityCode(), new SearchResultCallback(fragment));
                }
            }
        }
        fragment.pullToRefreshList.p.setVisibility(View.GONE);
    }
}
