/*
 * Fills the base list page with hotel orders. Every load goes through one requester that reports
 * back to this page. Each success replaces the rows for page 1 or below, or appends them for later
 * pages, and then ends the load. An empty result is also reported to emptyDataCallback with this
 * list's orderType, and the detail, edit and delete hooks do nothing.
 */
package com.autonavi.minimap.life.order.hotel.view;

import com.autonavi.minimap.life.order.base.fragment.BaseOrderFragment;
import com.autonavi.minimap.life.order.base.model.IOrderSearchResult;

import unnamed.BaseOrderResponser;
import unnamed.BaseResponser;
import unnamed.HotelOrderRequester;
import unnamed.SuccessResponser;

/** The user's hotel orders of one category (orderType 2: day rooms, 1: hour rooms). */
public class OrderHotelListFragment extends BaseOrderFragment {

    /** Told when a list turns out empty, with the list's orderType. */
    public interface EmptyDataCallback {
        void onEmptyData(int orderType);
    }

    public int orderType = 2;
    public EmptyDataCallback emptyDataCallback;
    private HotelOrderRequester requester;

    /**
     * Created on first use with this page as its listener, then reused.
     */
    private HotelOrderRequester requester() {
        if (this.requester == null) {
            this.requester = new HotelOrderRequester(this);
        }
        return this.requester;
    }

    @Override
    protected void loadFirstPage() {
        this.pendingRequest = requester().requestOrderList(this.orderType, 1, 0, this.pageSize);
    }

    @Override
    protected void loadNextPage() {
        // Asks for the page after the last one reported. Example: after page 2 this requests page
        // 3.
        this.pendingRequest = requester().requestOrderList(this.orderType, this.currentPage + 1, 0, this.pageSize);
    }

    @Override
    protected void refreshList() {
        loadFirstPage();
    }

    @Override
    protected void reloadList() {
        updateLoginState();
        loadFirstPage();
    }

    @Override
    protected void openOrderDetail(int position) {
    }

    @Override
    protected void onEditFinished() {
    }

    @Override
    protected void deleteOrders(String ids) {
    }

    @Override
    public void onRequestSucceeded(BaseResponser responser) {
        // The answer must be a BaseOrderResponser. The page and total come from its result, not
        // from the request this page sent.
        IOrderSearchResult result = ((BaseOrderResponser) responser).searchResult;
        this.currentPage = result.getPage();
        this.totalCount = result.getTotalOrderSize();
        // Example: page 1 with 10 rows replaces the list, and page 2 with 10 more makes 20. A page
        // of 0 also replaces.
        if (this.currentPage <= 1) {
            // Takes the result's list object itself, so later pages are appended into that same
            // list.
            this.orderList = result.getTotalOrdersList();
        } else {
            this.orderList.addAll(result.getTotalOrdersList());
        }
        // Checked after merging, so it fires only when the whole list is empty.
        if (this.orderList.isEmpty() && this.emptyDataCallback != null) {
            this.emptyDataCallback.onEmptyData(this.orderType);
        }
        // Runs last, so the rows are in place before the adapter redraws and loading is cleared.
        onLoadFinished(true);
    }

    @Override
    public void onDeleteFailed(BaseResponser responser) {
    }

    @Override
    public void onSuccess(SuccessResponser responser) {
    }

    @Override
    public void onDeleteSuccess(BaseResponser responser) {
    }

    @Override
    public void onDeleteError(BaseResponser responser) {
    }
}
