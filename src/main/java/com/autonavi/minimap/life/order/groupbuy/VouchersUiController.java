/*
 * Keeps one page and one callback that receives voucher answers, and builds new parameters for
 * each request with a page size of 10. The constructor picks the callback, and
 * requestInvalidVouchers may replace it; the valid-list and detail requests then report to
 * whatever is stored. Static helpers choose between the first-time page and the tab page, test an
 * answer for success, and show an error toast.
 */
package com.autonavi.minimap.life.order.groupbuy;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.life.hotel.LifeRequestCallback;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.order.groupbuy.net.VectorDetailParam;
import com.autonavi.minimap.life.order.groupbuy.net.VoucherInvalidNetWorkLisener;
import com.autonavi.minimap.life.order.groupbuy.net.VoucherInvalidParam;
import com.autonavi.minimap.life.order.groupbuy.net.VoucherParam;
import com.autonavi.minimap.life.order.groupbuy.net.VouchersNetWorkListener;
import com.autonavi.minimap.life.order.groupbuy.view.VoucherInterFrist;
import com.autonavi.minimap.life.order.groupbuy.view.VouchersListFirstTimeFragment;
import com.autonavi.minimap.life.order.groupbuy.view.VouchersTabFragment;

import unnamed.BaseResponser;
import unnamed.DetailCallback;
import unnamed.InvalidVouchersResponser;
import unnamed.ValidVouchersResponser;
import unnamed.VouchersDetailResponser;

/**
 * Opens the group-buy voucher pages and sends their requests (valid list, invalid list, detail)
 * to aos_sns_url. Results go to the page when it is a DetailCallback, else to the callback that
 * the page handed in with its last list request.
 */
public class VouchersUiController {
    private static final int PAGE_SIZE = 10;
    public final Context context;
    private final NodeFragment fragment;
    /**
     * Null when the page is not a DetailCallback and no invalid-list request has passed one in.
     * requestValidVouchers and requestVoucherDetail hand over whatever it holds.
     */
    private DetailCallback detailCallback;

    public VouchersUiController(NodeFragment fragment) {
        this.fragment = fragment;
        // The application context, used here only for string lookups.
        this.context = CC.getApplication();
        if (fragment instanceof DetailCallback) {
            this.detailCallback = (DetailCallback) fragment;
        }
    }

    /** The voucher tabs; the first visit shows the first-time page instead. */
    public static void showVouchersList(NodeFragment from) {
        VoucherInterFrist first = CC.getKeyValueStorage(VoucherInterFrist.class);
        // Boolean.TRUE.equals also treats a null flag as false. The flag is cleared before the
        // first-time page opens, so that page shows once; a missing storage object goes straight
        // to the tabs.
        if (first != null && Boolean.TRUE.equals(first.isFrist())) {
            first.setFrist(false);
            from.startFragment(VouchersListFirstTimeFragment.class);
        } else {
            from.startFragment(VouchersTabFragment.class);
        }
    }

    public static void openGroupbuyOrder(NodeFragment from) {
        showVouchersList(from);
    }

    public void showVouchers() {
        showVouchersList(this.fragment);
    }

    public Callback.Cancelable requestValidVouchers(int page) {
        VoucherParam param = new VoucherParam();
        param.page_num = page;
        param.page_size = PAGE_SIZE;
        // page is sent as page_num and is also given to the answer object.
        return CC.get(new LifeRequestCallback<BaseResponser>(new ValidVouchersResponser(page), new VouchersNetWorkListener(this.detailCallback)), param);
    }

    public Callback.Cancelable requestInvalidVouchers(int page, DetailCallback callback) {
        // Replaces the stored callback for later requests. This request still reports to the
        // callback passed in, even when the page itself is a DetailCallback.
        this.detailCallback = this.fragment instanceof DetailCallback ? (DetailCallback) this.fragment : callback;
        VoucherInvalidParam param = new VoucherInvalidParam();
        param.page_num = page;
        param.page_size = PAGE_SIZE;
        return CC.get(new LifeRequestCallback<BaseResponser>(new InvalidVouchersResponser(page), new VoucherInvalidNetWorkLisener(callback)), param);
    }

    public Callback.Cancelable requestVoucherDetail(String orderId) {
        VectorDetailParam param = new VectorDetailParam();
        param.amap_order_id = orderId;
        LifeRequestCallback<BaseResponser> callback = new LifeRequestCallback<BaseResponser>(new VouchersDetailResponser("VOUCHERS_DETAIL_RESULT"), new VouchersNetWorkListener(this.detailCallback));
        // Sets a progress message on this request; the list requests set none.
        callback.setLoadingMessage(this.context.getString(R.string.progress_message));
        return CC.get(callback, param);
    }

    public static boolean isError(BaseResponser responser) {
        // Only errorCode 1 counts as success, and a null answer is an error too.
        return responser == null || responser.errorCode != 1;
    }

    /**
     * errorCode is not read here. Only desc decides between the answer's own text and the generic
     * network error text.
     */
    public static void showError(int errorCode, String desc) {
        if (!TextUtils.isEmpty(desc)) {
            ToastHelper.showLongToast(desc);
        } else {
            ToastHelper.showLongToast(CC.getApplication().getString(R.string.ic_net_error_tipinfo));
        }
    }
}
