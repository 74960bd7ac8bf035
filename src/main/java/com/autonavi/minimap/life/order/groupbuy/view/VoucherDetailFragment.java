/*
 * Shows one group-buy voucher order. onViewCreated binds the views and click handlers, then fills
 * them from an IVoucherDetailResult in the fragment arguments, but only when its order id equals
 * the id stored under VOUCHER_ORDER_ID_INTENT_KEY. setupViewData switches the layout between ended
 * states and the usable state, renders the description in a WebView, and sets adapters for coupons
 * and shops. The delete button opens a confirmation dialog whose confirm sends a VoucherDetelParam
 * request; TaskEventListener then prunes the cached invalid-voucher list and closes the page on
 * success, or shows an error. detailEntity is shared by all of these and stays null when the
 * argument check fails.
 */
package com.autonavi.minimap.life.order.groupbuy.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.PhoneUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.map.life.hotel.LifeRequestCallback;
import com.autonavi.minimap.life.order.base.model.IVoucherDetailResult;
import com.autonavi.minimap.life.order.groupbuy.VouchersUiController;
import com.autonavi.minimap.life.order.groupbuy.model.VoucherInvalidResultData;
import com.autonavi.minimap.life.order.groupbuy.net.VoucherDetelParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import unnamed.CouponItemImpl;
import unnamed.DeleteDialog;
import unnamed.ScreenSizeHelper;
import unnamed.ShopInfo;
import unnamed.VoucherCouponAdapter;
import unnamed.VoucherDeleteResponser;
import unnamed.VoucherDetailEntity;
import unnamed.VoucherInfo;
import unnamed.VoucherShopAdapter;

/**
 * 类描述：优惠券详情视图类
 * 此类描述的是：优惠券详情视图类
 * VoucherDetailFragment
 *
 */
public class VoucherDetailFragment extends NodeFragment implements
        View.OnClickListener {

    private TextView telView;
    private TextView expireTimeView;
    private TextView shopNameView;
    private TextView contentView;
    private TextView titleView;
    private TextView statusView;
    private Button eteOrderButton;
    private TextView groupbuyNameView;
    private TextView promptView;
    private WebView detailWebView;
    private Button telTabButton;
    private ListView detailListView;
    private ListView couponsListView;
    private ListView shopsListView;
    private View serviceTelView;
    private View dividerView;
    private String orderId;
    /**
     * Html markup pointing at a drawable by its numeric resource id; imageGetter below parses that
     * src back into an int to load the drawable.
     */
    final String pointImageHtml = "<img src="
            + R.drawable.mine_home_detail_point + " />";

    /** 数据详情内容 */
    VoucherDetailEntity detailEntity;

    /** 分享按钮 */
    private View shareButton;

    /** 后退按钮 */
    private ImageButton backButton;

    /**
     * Treats every img src as an integer resource id; a src that is not a number makes parseInt
     * throw NumberFormatException.
     */
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // 通过源获取图标，这里根据实际情况自行解析图片资源，
            int rId = Integer.parseInt(source);
            // Needs the fragment to be attached, because getContext supplies the resources.
            Drawable d = getContext().getResources().getDrawable(rId);

            // 此处必须要指定drawable的边界，否则不显示
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout params of the root element of
        // voucher_detail_layout are not resolved against the container.
        View view = inflater.inflate(R.layout.voucher_detail_layout, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        expireTimeView = (TextView) view
                .findViewById(R.id.voucher_detail_tv_expireTime);
        statusView = (TextView) view.findViewById(R.id.voucher_tv_shop_status);
        shopNameView = (TextView) view.findViewById(R.id.voucher_tv_shop_name);
        contentView = (TextView) view.findViewById(R.id.voucer_tv_content);
        telView = (TextView) view.findViewById(R.id.voucher_detail_tv_order_tel);
        groupbuyNameView = (TextView) view.findViewById(R.id.voucher_detail_tv_groupbuy_name);
        promptView = (TextView) view.findViewById(R.id.voucher_detail_prompt);
        eteOrderButton = (Button) view.findViewById(R.id.voucher_detail_btn_ete_order);
        telTabButton = (Button) view.findViewById(R.id.voucher_detail_btn_tel_tab);
        // The phone tab button starts hidden; applyLayoutMode later changes only its gravity and
        // padding, never its visibility.
        telTabButton.setVisibility(View.GONE);
        serviceTelView = view.findViewById(R.id.service_tel);
        dividerView = view.findViewById(R.id.divider);
        detailWebView = (WebView) view.findViewById(R.id.voucher_vv_detail);
        shareButton = view.findViewById(R.id.title_btn_share);
        titleView = ((TextView) view.findViewById(R.id.voucher_tv_title));
        backButton = (ImageButton) view.findViewById(R.id.title_btn_left);
        detailListView = (ListView) view.findViewById(R.id.voucer_lv_detail);

        couponsListView = (ListView) view.findViewById(R.id.voucer_lv_coupons);
        shopsListView = (ListView) view.findViewById(R.id.voucer_lv_shops);
        TextView title = (TextView) view.findViewById(R.id.title_text_name);
        View right = view.findViewById(R.id.title_btn_right);
        title.setText(R.string.life_order_detail);
        right.setVisibility(View.INVISIBLE);

        backButton.setOnClickListener(this);
        telView.setOnClickListener(this);
        telTabButton.setOnClickListener(this);
        serviceTelView.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        eteOrderButton.setOnClickListener(this);
        shopsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Tapping a shop offers each of its numbers, since tel is split on semicolons; for
                // example "123;456" gives two choices. The list only has items once setupViewData
                // has set the adapter, so detailEntity is set by then.
                ArrayList<String> mList = new ArrayList<String>();
                String[] array = detailEntity.shops.get(position).tel
                        .split(";");
                Collections.addAll(mList, array);
                PhoneUtil.showPhoneCallListDlg(mList, getActivity(), 11100);
            }
        });
        NodeFragmentBundle bundle = getNodeFragmentArguments();
        if (null != bundle) {
            String id = bundle.getString("VOUCHER_ORDER_ID_INTENT_KEY");
            IVoucherDetailResult data = (IVoucherDetailResult) bundle
                    .getObject("resultData");
            // The result must belong to the requested order. On a mismatch or missing data nothing
            // is filled, and orderId and detailEntity stay null.
            if (null != data && data.getOrderId().equals(id)) {
                orderId = id;
                
                detailEntity = data.getDetailEntity();
                // Must run after all the view lookups above, because setupViewData writes to those
                // fields.
                setupViewData();
            }
        }
    }

    /** 设置数据 */
    private void setupViewData() {

        // Starts from the ended-order layout, with status shown, a gray name and the delete button
        // shown; only the final usable-status branch undoes this.
        VoucherDetailEntity detail = detailEntity;
        TextView shopName = shopNameView;
        TextView status = statusView;
        status.setVisibility(View.VISIBLE);
        // Shows the delete button and divider for every non-usable status; the else branch below
        // reverses this.
        applyLayoutMode(true, telTabButton);
        shopName.setBackgroundColor(getContext().getResources().getColor(
                R.color.voucher_iteam_flag_gray));
        
        if ("4".equals(detail.orderStatus)) {
            // 4-已使用
            status.setText(R.string.life_order_groupbuy_used);
            
        } else if ("5".equals(detail.orderStatus)) {
            // 5-已过期
            status.setText(R.string.life_order_groupbuy_expired);
            
        } else if ("6".equals(detail.orderStatus)) {
            // 6-已退款
            status.setText(R.string.life_order_groupbuy_refund);
           
        } else if ("7".equals(detail.orderStatus)) {
            // 7-已失效
            status.setText(R.string.life_order_groupbuy_invalid);
            
        } else {// 其余为可用状态。蓝色字，不显示指定状态。
            eteOrderButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            applyLayoutMode(false, telTabButton);
            status.setVisibility(View.GONE);
            shopName.setText(detailEntity.shopName);
            shopName.setBackgroundColor(getContext().getResources().getColor(
                    R.color.voucher_iteam_flag_blue));
        }

        // Strips a bracketed part in ASCII or full-width parentheses, so "Shop A(Branch 2)"
        // becomes "Shop A". The .* is greedy, so "A(x)B(y)" loses everything from the first
        // opening bracket to the last closing one and becomes "A".
        shopNameView.setText(detailEntity.shopName.replaceAll("\\(.*\\)|\\（.*\\）", ""));
        titleView.setText(detailEntity.title);
        contentView.setText(detailEntity.content);
        telView.setText(detailEntity.tel);
        groupbuyNameView.setText(detailEntity.groupbuyName + "售后");
        ArrayList<VoucherInfo> infoList = detailEntity.vouchers;
        TextView expireView = expireTimeView;
        if (infoList != null && infoList.size() > 0) {
            VoucherInfo first = infoList.get(0);
            // Keeps the first ten characters of the first voucher's expiry time; a shorter string
            // makes substring throw.
            String date = first.expireTime.substring(0, 10)+"日到期";
            expireView.setText(date);
        }

        String detailText = detailEntity.detailHtml;

        // Escaped br entities become newline characters before parsing; otherwise fromHtml would
        // decode them into literal <br> text.
        detailText = detailText.replace("&lt;br&gt;", "\n");
        if (!TextUtils.isEmpty(detailText)) {
            // fromHtml drops the markup and span.toString() keeps only the plain text, which the
            // WebView then loads as an HTML document.
            Spanned span = Html.fromHtml(detailText);
            detailWebView.loadData(span.toString(), "text/html; charset=UTF-8",
                    null);
        }
        

        // With vouchers present the coupons are listed and the prompt hidden; an empty or missing
        // list shows the prompt instead.
        if (detailEntity.vouchers != null && detailEntity.vouchers.size() > 0) {
            ArrayList<VoucherInfo> data = detailEntity.vouchers;
            ListView listView = couponsListView;
            if (listView != null) {
                if (data != null) {
                    listView.setAdapter(new VoucherCouponAdapter(getContext(), data));
                } else {
                    listView.setAdapter(null);
                }
            }
            promptView.setVisibility(View.GONE);

        } else {
            promptView.setVisibility(View.VISIBLE);
        }

        ArrayList<ShopInfo> data = detailEntity.shops;
        ListView listView = shopsListView;
        // A null shop list leaves the list view without an adapter, so it shows nothing.
        if (data != null && listView != null) {
            listView.setAdapter(new VoucherShopAdapter(getContext(), detailEntity.shops));
        }

    }

    /**
     * true left-aligns the phone button with 15dp start padding and shows the delete button and
     * divider; false centers it with no padding and hides both.
     */
    private void applyLayoutMode(boolean useGravity, TextView voucherDetailTelTabButton) {
        if (useGravity) {
            voucherDetailTelTabButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            ScreenSizeHelper helper = ScreenSizeHelper.getInstance(getContext());
            float density = helper.getDensity();
            // Converts 15dp to pixels with rounding. At density 2.0, 15*2.0+0.5 = 30.5, which
            // truncates to 30 px; at 1.5 it gives 23.0, so 23 px.
            voucherDetailTelTabButton.setPadding((int)(density*15.0F+0.5f), 0, 0, 0);
            eteOrderButton.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            voucherDetailTelTabButton.setGravity(Gravity.CENTER);
            voucherDetailTelTabButton.setPadding(0, 0, 0, 0);
            eteOrderButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.voucher_detail_btn_ete_order) {
            // The dialog is final so the confirm listener can dismiss it; only the left button is
            // wired, and it confirms the deletion.
            final DeleteDialog dialog = new DeleteDialog(this.getActivity());
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The controller is created only to reach its context for the loading text.
                    VouchersUiController controller = new VouchersUiController(
                            VoucherDetailFragment.this);
                    // Takes the id from detailEntity, not from the orderId field set in
                    // onViewCreated, which this local hides.
                    String orderId = detailEntity.orderId;
                    TaskEventListener listener = new TaskEventListener();
                    VoucherDeleteResponser response = new VoucherDeleteResponser();
                    String loadingMessage = controller.context.getString(R.string.life_order_groupbuy_del_loading);
                    VoucherDetelParam param = new VoucherDetelParam();
                    param.amap_order_id = orderId;
                    // LifeRequestCallback pairs the delete response parser with TaskEventListener.
                    // The loading message is set before CC.get issues the request described by the
                    // param's URLBuilder.Path annotation.
                    LifeRequestCallback callback = new LifeRequestCallback<>(response, listener);
                    callback.setLoadingMessage(loadingMessage);
                    CC.get(callback, param);
                }

            };
            dialog.leftButton.setOnClickListener(listener);
            dialog.show();
        }
        else if (id == R.id.service_tel) {
            // The service contact offers the whole tel text as a single entry, unlike shop items,
            // which split on semicolons.
            if (!TextUtils.isEmpty(telView.getText().toString())) {
                String tels = telView.getText().toString();
                ArrayList<String> mList = new ArrayList<String>();
                mList.add(tels);
                PhoneUtil.showPhoneCallListDlg(mList, getActivity(), 11100);
            }
        }

        else if (id == R.id.title_btn_left) {
            this.finishFragment();
        }
    }

    /**
     * Handles the delete reply by comparing the string form of errorCode with 1.
     */
    final class TaskEventListener implements Callback<VoucherDeleteResponser> {
        @Override
        public void callback(VoucherDeleteResponser response) {

            if ("1".equals("" + response.errorCode)) {
                ToastHelper.showLongToast(getContext().getString(
                        R.string.del_success));
                ArrayList<CouponItemImpl> allList = null;
                // 取出失效优惠券缓存数据，移除已删除的订单
                if (!"".equals("VOUCHERS_INVALID_SEARCH_RESULT")) {
                    // Loads the cached invalid-voucher list by its storage key and removes every
                    // entry whose id matches the deleted order, so the cached list no longer holds
                    // it.
                    VoucherInvalidResultData vouchersInvalData = new VoucherInvalidResultData(
                            "VOUCHERS_INVALID_SEARCH_RESULT");
                    allList = vouchersInvalData.getTotalOrdersListOld();
                }
                Iterator iterator = allList.iterator();
                while (iterator.hasNext()) {
                    CouponItemImpl couponitem = (CouponItemImpl) iterator.next();
                    if (couponitem.id.equals(detailEntity.orderId)) {
                        iterator.remove();
                    }
                }
                // The detail page closes only after a successful delete.
                finishFragment();
            } else {
                // On failure the code and its description go to the controller's static showError.
                new VouchersUiController(VoucherDetailFragment.this);
                VouchersUiController.showError(response.errorCode,
                        response.getErrorDesc(response.errorCode));
            }
        }

        /**
         * A network failure produces no message and leaves the page open.
         */
        @Override
        public void error(Throwable throwable, boolean flag) {
        }
    }
}
