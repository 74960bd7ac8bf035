/*
 * Handles the keyword search that PullUpRunnable starts for a page that is not yet loaded. On
 * success it adds the new lines to the fragment's result and shows that page. On an error, a
 * cancellation or an empty answer it lowers currentPage by one, undoing the increment made before
 * the request.
 */
package com.autonavi.map.busline;

import android.widget.Toast;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.model.IBusLineResult;
import com.autonavi.sdk.http.app.ServerException;

import unnamed.BusLineSearchResult;

class SearchResultCallback extends BusLineResultFragment.BusLineResultCallback<BusLineSearchResult> {
    final BusLineResultFragment fragment;

    SearchResultCallback(BusLineResultFragment fragment) {
        // BusLineResultCallback is an inner class of the fragment, so its constructor needs an
        // enclosing instance, given by this qualified super call.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onCancelled() {
        if (this.fragment.pullToRefreshList != null) {
            this.fragment.pullToRefreshList.i();
        }
        BusLineResultFragment busLineResultFragment = this.fragment;
        busLineResultFragment.currentPage--;
    }

    @Override
    public void error(ServerException e) {
        BusLineResultFragment busLineResultFragment = this.fragment;
        busLineResultFragment.currentPage--;
        this.fragment.pullToRefreshList.i();
        CC.showLongTips(e.getMessage());
    }

    @Override
    public void callback(BusLineSearchResult result) {
        this.fragment.pullToRefreshList.i();
        IBusLineResult busLineSearchResult = result.busLineResult;
        this.fragment.busLineResult.addBusLineArray(busLineSearchResult.getBuslines(), false);
        this.fragment.busLineResult.setCurPoiPage(this.fragment.currentPage);
        // A total of 0 or less means no lines came back: a short no-result toast is shown, the
        // page goes back by one and the previous page is drawn again.
        if (busLineSearchResult.getTotalPoiSize() <= 0) {
            Toast.makeText(this.fragment.getActivity(), R.string.ic_net_error_noresult, 0).show();
            BusLineResultFragment busLineResultFragment = this.fragment;
            busLineResultFragment.currentPage--;
            this.fragment.busLineResult.setCurPoiPage(this.fragment.currentPage);
            this.fragment.refreshBusLines();
            return;
        }
        this.fragment.refreshBusLines();
    }
}
