/*
 * Shows the paged list of valid vouchers and opens a voucher's detail screen from a row. The
 * fragment implements DetailCallback itself and passes itself to VouchersUiController when it is
 * built, so the list requests below carry no separate callback. onRefundLoaded merges each page
 * into the base fragment's orderList, currentPage and totalCount, while onListLoaded starts the
 * detail screen. Error checks and messages go through the controller's static isError and
 * showError.
 */
package com.autonavi.minimap.life.order.groupbuy.view;

import com.autonavi.common.CC;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.order.base.fragment.BaseOrderFragment;
import com.autonavi.minimap.life.order.base.model.IVoucherDetailResult;
import com.autonavi.minimap.life.order.base.model.IVouchersSearchResult;
import com.autonavi.minimap.life.order.groupbuy.VouchersUiController;
import com.autonavi.minimap.life.order.groupbuy.model.VouchersValidResultData;

import unnamed.BaseResponser;
import unnamed.CouponItemImpl;
import unnamed.DetailCallback;
import unnamed.InvalidVouchersResponser;
import unnamed.SuccessResponser;
import unnamed.ValidVouchersResponser;
import unnamed.VouchersDetailResponser;

public class VouchersListFragment extends BaseOrderFragment implements DetailCallback {
    private VouchersUiController uiController;

    @Override
    public final void onDeleteFailed(BaseResponser baseResponser) {
    }

    @Override
    public final void onSuccess(SuccessResponser successResponser) {
    }

    @Override
    protected final void onEditFinished() {
    }

    @Override
    public final void onDeleteSuccess(BaseResponser baseResponser) {
    }

    @Override
    public final void onDeleteError(BaseResponser baseResponser) {
    }

    public VouchersListFragment() {
        this.autoLoad = false;
        this.pageSize = 10;
        this.uiController = new VouchersUiController(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state is refreshed on each resume, matching the account clearing that
        // onRefundLoaded does on error code 14.
        updateLoginState();
    }

    @Override
    protected final void loadFirstPage() {
        this.pendingRequest = this.uiController.requestValidVouchers(1);
    }

    @Override
    protected final void loadNextPage() {
        // Requests the page after currentPage, which onRefundLoaded sets from each response; for
        // example, after page 1 it asks for page 2.
        this.pendingRequest = this.uiController.requestValidVouchers(this.currentPage + 1);
    }

    @Override
    protected final void refreshList() {
        this.pendingRequest = this.uiController.requestValidVouchers(1);
    }

    @Override
    protected final void openOrderDetail(int position) {
        // The row must be a CouponItemImpl, and unlike the list requests, this detail request's
        // handle is not stored in pendingRequest.
        this.uiController.requestVoucherDetail(((CouponItemImpl) this.orderList.get(position)).id);
    }

    @Override
    public final void onRefundLoaded(ValidVouchersResponser validVouchersResponser) {
        // Success is decided by VouchersUiController.isError. The search result is cast to
        // VouchersValidResultData to read its valid-order count, so the controller must deliver
        // that type here.
        if (!VouchersUiController.isError(validVouchersResponser)) {
            IVouchersSearchResult iVouchersSearchResult = validVouchersResponser.searchResult;
            this.totalCount = ((VouchersValidResultData) iVouchersSearchResult).getVailidOrderSize();
            this.currentPage = iVouchersSearchResult.getPage();
            // Page 1 replaces orderList and later pages append to it; for example, two pages of 10
            // give 20 rows, while totalCount stays at the reported valid count.
            if(this.currentPage==1){
                this.orderList = iVouchersSearchResult.getTotalOrdersList();
            }else{
                this.orderList.addAll(iVouchersSearchResult.getTotalOrdersList());
            }
            onLoadFinished(true);
        } else {
            boolean accountCleared;
            // Only error code 14 clears the stored account and triggers updateLoginState. Every
            // error, including 14, is then passed to showError with its description, and the load
            // ends as failed.
            if (validVouchersResponser.errorCode == 14) {
                CC.getAccount().clear();
                accountCleared = true;
            } else {
                accountCleared = false;
            }
            if (accountCleared) {
                updateLoginState();
            }
            VouchersUiController.showError(validVouchersResponser.errorCode, validVouchersResponser.getErrorDesc(validVouchersResponser.errorCode));
            onLoadFinished(false);
        }
    }

    @Override
    public final void onDetailLoaded(InvalidVouchersResponser invalidVouchersResponser) {
    }

    @Override
    public final void onListLoaded(VouchersDetailResponser vouchersDetailResponser) {
        IVoucherDetailResult iVoucherDetailResult = vouchersDetailResponser.detailResult;
        if (!VouchersUiController.isError(vouchersDetailResponser)) {
            final NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject("VOUCHER_ORDER_ID_INTENT_KEY", iVoucherDetailResult.getOrderId());
            bundle.putObject("resultData", iVoucherDetailResult);
            // The detail screen is started through hostFragment, with the order id and the full
            // detail result in its bundle.
            this.hostFragment.startFragment(VoucherDetailFragment.class, bundle);
        } else {
            VouchersUiController.showError(vouchersDetailResponser.errorCode, vouchersDetailResponser.getErrorDesc(vouchersDetailResponser.errorCode));
        }
    }

    @Override
    public final void onCancelled() {
        // A cancelled request shows the generic network-error text and marks the load as failed.
        ToastHelper.showLongToast(CC.getApplication().getString(R.string.ic_net_error_tipinfo) );
        onLoadFinished(false);
    }

    @Override
    protected final void deleteOrders(String ids) {
    }

    @Override
    protected final void reloadList() {
        // Reload re-checks the login state before asking for page 1 again.
        updateLoginState();
        this.pendingRequest = this.uiController.requestValidVouchers(1);
    }
}
