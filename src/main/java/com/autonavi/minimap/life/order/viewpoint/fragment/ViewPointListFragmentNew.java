/*
 * Loads the user's scenic-spot orders one page at a time into the order list that
 * BaseOrderFragment shows. Every page request goes through load: createParam gives the request,
 * which subclasses override with their own type. A BaseOrderResponser parses the answer through
 * OrderListResultData, and CC.get sends it with a HotelOrderNetWorkListener that is given this
 * fragment. onRequestSucceeded then reads the parsed result and either replaces orderList or
 * appends to it, using the page number the result carries. It then calls onLoadFinished.
 */
package com.autonavi.minimap.life.order.viewpoint.fragment;

import com.autonavi.common.CC;
import com.autonavi.map.life.hotel.LifeRequestCallback;
import com.autonavi.minimap.life.order.base.fragment.BaseOrderFragment;
import com.autonavi.minimap.life.order.base.model.IOrderSearchResult;
import com.autonavi.minimap.life.order.hotel.net.HotelOrderNetWorkListener;
import com.autonavi.minimap.life.order.viewpoint.model.OrderListResultData;
import com.autonavi.minimap.life.order.viewpoint.net.ViewPointOrderParamNew;
import com.autonavi.sdk.http.app.builder.ParamEntity;

import unnamed.BaseOrderResponser;
import unnamed.BaseResponser;
import unnamed.SnsBaseParam;
import unnamed.SuccessResponser;

/** The user's scenic-spot ticket orders, page by page. */
public class ViewPointListFragmentNew extends BaseOrderFragment {

    /** The request of one page; the train order list asks the order center with its own type. */
    protected SnsBaseParam createParam() {
        // Default request for scenic orders; TrainOrderListFragment overrides this and sets type
        // "train" on a ViewPointOrderParam.
        return new ViewPointOrderParamNew();
    }

    /**
     * Page numbers start at 1. Every caller here passes either 1 or currentPage + 1, and page_size
     * comes from the base fragment's pageSize.
     */
    private void load(int page) {
        SnsBaseParam param = createParam();
        param.page_num = page;
        param.page_size = this.pageSize;
        // The responser is created with the requested page. Its createSearchResult gives each
        // answer a fresh OrderListResultData under the key "ORDER_CENTER_LIST_RESULT".
        BaseOrderResponser responser = new BaseOrderResponser(page) {
            @Override
            protected IOrderSearchResult createSearchResult() {
                return new OrderListResultData("ORDER_CENTER_LIST_RESULT");
            }

            @Override
            public String buildUrl() {
                return "LIST";
            }
        };
        // The returned handle is stored in pendingRequest and replaces any handle from an earlier
        // load.
        this.pendingRequest = CC.get(new LifeRequestCallback<BaseResponser>(responser, new HotelOrderNetWorkListener(this)), (ParamEntity) param);
    }

    @Override
    protected void loadFirstPage() {
        load(1);
    }

    @Override
    protected void loadNextPage() {
        // currentPage changes only when an answer arrives. Two calls made before the first answer
        // comes back therefore ask for the same page.
        load(this.currentPage + 1);
    }

    @Override
    protected void refreshList() {
        load(1);
    }

    @Override
    protected void reloadList() {
        // Updates the login state before page 1 is asked for again, so the new request goes out
        // with the current state.
        updateLoginState();
        load(1);
    }

    @Override
    public void onRequestSucceeded(BaseResponser responser) {
        IOrderSearchResult result = ((BaseOrderResponser) responser).searchResult;
        // currentPage and totalCount come from the answer, not from the page that was requested.
        this.currentPage = result.getPage();
        this.totalCount = result.getTotalOrderSize();
        // A page of 1 or less starts the list again. OrderListResultData's page is 1 unless
        // setPage changes it. In that case orderList becomes the result's own list object, and
        // later pages are added into that same ArrayList. Example: page 1 brings 10 orders and
        // page 2 brings 10 more, so the list holds 20.
        if (this.currentPage <= 1) {
            this.orderList = result.getTotalOrdersList();
        } else {
            this.orderList.addAll(result.getTotalOrdersList());
        }
        // Called only after orderList and the counters have been updated, so the base fragment
        // sees the new data.
        onLoadFinished(true);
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
