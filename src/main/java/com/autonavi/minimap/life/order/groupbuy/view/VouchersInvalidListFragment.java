/*
 * Shows the paged list of invalid vouchers and opens a voucher's detail screen when a row is
 * picked. Each list request goes through VouchersUiController with the static InvalidListCallback.
 * The callback holds this fragment only weakly, writes the page, total and rows back into the base
 * fragment's fields, and then calls onLoadFinished. Page 1 replaces the list and later pages are
 * appended, so currentPage must reflect the last page received before loadNextPage runs. The
 * delete and edit hooks of the base class are left empty here.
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

import java.lang.ref.WeakReference;

import unnamed.BaseResponser;
import unnamed.CouponItemImpl;
import unnamed.DetailCallback;
import unnamed.InvalidVouchersResponser;
import unnamed.MovieSearchResponser;
import unnamed.SuccessResponser;
import unnamed.ValidVouchersResponser;
import unnamed.VouchersDetailResponser;

public class VouchersInvalidListFragment extends BaseOrderFragment {
    private VouchersUiController uiController;
    private InvalidListCallback resultCallback;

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

    public VouchersInvalidListFragment() {
        // One callback instance is shared by every list request below, so all list results come
        // back through the same weak reference.
        this.resultCallback = new InvalidListCallback(this);
        this.autoLoad = false;
        this.pageSize = 10;
        this.uiController = new VouchersUiController(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state is re-checked on each resume; the callback below also clears the account and
        // calls updateLoginState on error code 14.
        updateLoginState();
    }

    @Override
    protected final void loadFirstPage() {
        // The first page is number 1, and the request handle is kept in the base-class field
        // pendingRequest.
        this.pendingRequest = this.uiController.requestInvalidVouchers(1, resultCallback);
    }

    @Override
    protected final void loadNextPage() {
        // Asks for the page after the last one received; for example, a currentPage of 2 requests
        // page 3, whose rows the callback then appends.
        this.pendingRequest = this.uiController.requestInvalidVouchers(this.currentPage + 1, resultCallback);
    }

    @Override
    protected final void refreshList() {
        // A refresh restarts at page 1, so the callback replaces orderList rather than appending
        // to it.
        this.pendingRequest = this.uiController.requestInvalidVouchers(1, resultCallback);
    }

    @Override
    protected final void openOrderDetail(int position) {
        // The row at position is cast to CouponItemImpl, so orderList must hold only that type;
        // only its id is sent with the detail request.
        this.pendingRequest = this.uiController.requestVoucherDetail(((CouponItemImpl) this.orderList.get(position)).id);
    }

    /** Holds the fragment weakly so that pending requests do not leak it. */
    public static final class InvalidListCallback implements DetailCallback{
        /**
         * Once the fragment has been collected, get returns null and the handlers below skip all
         * fragment work; only the detail error toasts still appear.
         */
        private WeakReference<BaseOrderFragment> fragmentRef;
        public InvalidListCallback(BaseOrderFragment fragment) {
            this.fragmentRef = new WeakReference<BaseOrderFragment>(fragment);
        }

        @Override
        public final void onRefundLoaded(ValidVouchersResponser validVouchersResponser) {
        }

        @Override
        public final void onDetailLoaded(InvalidVouchersResponser invalidVouchersResponser) {
            // Code 1 is the only success value, and a response that arrives after the fragment is
            // gone is dropped.
            if (invalidVouchersResponser.errorCode == 1 && this.fragmentRef != null) {
                BaseOrderFragment fragment = (BaseOrderFragment) this.fragmentRef.get();
                if (fragment != null) {
                    IVouchersSearchResult iVouchersSearchResult = invalidVouchersResponser.searchResult;
                    // Example: page 2 returns 10 rows after page 1 held 10, so currentPage becomes
                    // 2 and orderList grows to 20 rows; totalCount comes from the invalid-order
                    // count, not from the list length.
                    fragment.currentPage = iVouchersSearchResult.getPage();
                    fragment.totalCount = iVouchersSearchResult.getInvalidOrderSize();
                    if(fragment.currentPage == 1){
                        // Page 1 swaps in the new list object, so no stale rows survive a refresh;
                        // appending a later page requires orderList to already be non-null.
                        fragment.orderList = iVouchersSearchResult.getTotalOrdersList();
                    }else{
                        fragment.orderList.addAll(iVouchersSearchResult.getTotalOrdersList());
                    }
                    fragment.onLoadFinished(true);
                }
            } else if (this.fragmentRef != null) {
                BaseOrderFragment fragment = (BaseOrderFragment) this.fragmentRef.get();
                if (fragment != null) {
                    // Code 14 clears the stored account, refreshes the login UI and shows no
                    // toast; -1 shows the network message; any other code shows the text
                    // getErrorDesc gives for that code.
                    if (invalidVouchersResponser.errorCode == 14) {
                        CC.getAccount().clear();
                        fragment.updateLoginState();
                    }
                    if (invalidVouchersResponser.errorCode == -1) {
                        ToastHelper.showLongToast( MovieSearchResponser.ERROR_NETWORK);
                    }else if(14==invalidVouchersResponser.errorCode){
                    }else{
                        String errorDesc = invalidVouchersResponser.getErrorDesc(invalidVouchersResponser.errorCode);
                        ToastHelper.showLongToast( errorDesc);
                    }
                    // Every failure that reaches a live fragment ends with this call, mirroring
                    // the success path's call with true.
                    fragment.onLoadFinished(false);
                }
            }
        }

        @Override
        public final void onListLoaded(VouchersDetailResponser vouchersDetailResponser) {
            IVoucherDetailResult iVoucherDetailResult = vouchersDetailResponser.detailResult;
            int i = vouchersDetailResponser.errorCode;
            // A successful detail response opens VoucherDetailFragment with the order id and the
            // whole result object in its bundle. The error toasts here do not check the weak
            // reference, so they appear even if the fragment is gone, and code 14 shows nothing.
            if (i == 1 && this.fragmentRef != null) {
                BaseOrderFragment fragment = (BaseOrderFragment) this.fragmentRef.get();
                if (fragment != null) {
                    final NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
                    nodeFragmentBundle.putObject("VOUCHER_ORDER_ID_INTENT_KEY", iVoucherDetailResult.getOrderId());
                    nodeFragmentBundle.putObject("resultData", iVoucherDetailResult);
                    fragment.startFragment(VoucherDetailFragment.class, nodeFragmentBundle);
                }
            }else if(-1==i){
                ToastHelper.showLongToast( MovieSearchResponser.ERROR_NETWORK);
            }else if(14==i){

            }else{
                String errorDesc = vouchersDetailResponser.getErrorDesc(i);
                ToastHelper.showLongToast( errorDesc);
            }
        }

        @Override
        public final void onCancelled() {
            if (this.fragmentRef != null) {
                BaseOrderFragment fragment = (BaseOrderFragment) this.fragmentRef.get();
                if (fragment != null) {
                    // A cancelled request shows the generic network-error string and ends the load
                    // as failed, but only while the fragment is still alive.
                    ToastHelper.showLongToast( CC.getApplication().getString(R.string.ic_net_error_tipinfo));
                    fragment.onLoadFinished(false);
                }
            }
        }
    }

    /**
     * Gives the same toast and failed-load handling as the callback's onCancelled, applied
     * directly to this fragment.
     */
    public final void onCancelled() {
        ToastHelper.showLongToast(CC.getApplication().getString(R.string.ic_net_error_tipinfo) );
        onLoadFinished(false);
    }

    @Override
    protected final void deleteOrders(String ids) {
    }

    @Override
    protected final void reloadList() {
        // Unlike refreshList, this first re-checks the login state and then fetches page 1.
        updateLoginState();
        this.pendingRequest = this.uiController.requestInvalidVouchers(1, resultCallback);
    }
}
