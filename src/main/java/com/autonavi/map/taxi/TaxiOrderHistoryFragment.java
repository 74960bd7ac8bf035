/*
 * Shows the taxi order history as a paged pull-to-refresh list below a header that holds home and
 * company address rows, an order count and a button that adds a launcher shortcut. onViewCreated
 * builds the header, resets the shared order list and requests the first page. Each reply passes
 * through TaxiHisOrderCallBack, which appends to historyData.orderHistory.mOrderList; the adapter
 * reads that same list, and reaching the last row requests the next page, whose number is derived
 * from the list's size. Tapping an unpaid order returns its id and Taxi to the caller and closes
 * the fragment, while the address rows open a POI search whose result is saved in
 * onFragmentResult. History and comment requests share the progressDialog field: cancelling the
 * dialog cancels the pending request, and each callback dismisses it.
 */
package com.autonavi.map.taxi;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.route.RouteType;
import com.autonavi.map.search.SelectPoiFromMapBean;
import com.autonavi.map.search.fragment.SearchCallbackFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.server.aos.request.TaxiHisOrderParam;
import com.autonavi.server.aos.response.AosTaxiAddCommentParser;
import com.autonavi.server.aos.response.AosTaxiHisOrderResponser;
import com.autonavi.server.data.Taxi;
import com.autonavi.server.data.TaxiHisOrder;

import java.util.ArrayList;
import java.util.List;

import unnamed.AudioFocusHelper;
import unnamed.CommentScoreListener;
import unnamed.TaxiCommentDialog;
import unnamed.TaxiRequests;
import unnamed.TaxiHistoryData;
import unnamed.TaxiCaller;
import unnamed.DeviceUtils;

/**
 * 出租车历史订单列表
 */
public class TaxiOrderHistoryFragment extends NodeFragment implements View.OnClickListener {
    /**
     * Its orderHistory.mOrderList is the one list that paging appends to and that the adapter
     * displays; state is set to 2 when an order is picked.
     */
    TaxiHistoryData historyData;
    PullToRefreshListView listView;
    OrderHistoryAdapter adapter;
    /**
     * Filled only when an unpaid order is tapped, then put into the result bundle together with
     * selectedTaxi.
     */
    String orderId = "";
    Taxi selectedTaxi;
    /**
     * Holds only the most recently shown dialog, because every showProgressDialog call replaces
     * it, so callbacks dismiss whichever dialog was shown last.
     */
    ProgressDlg progressDialog;

    /**
     * Reloaded from DeviceUtils by updateAddressViews and replaced by search results in
     * onFragmentResult.
     */
    private POI homePoi;///家地址
    private POI companyPoi;///公司地址
    private View homeLayout;
    private View companyLayout;
    private TextView homeAddressText;
    private TextView companyAddressText;
    private View countLayout;
    private TextView countText;


    /**
     * Fires when the last list row becomes visible and requests the next page, which is derived
     * from how many orders are already loaded.
     */
    private final PullToRefreshBase.OnLastItemVisibleListener<ListView> refreshListener = new PullToRefreshBase.OnLastItemVisibleListener<ListView>() {
        @Override
        public final void onLastItemVisible() {
            requestOrderHistory();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance; onViewCreated replaces its orderHistory every time
        // the view is built.
        historyData = new TaxiHistoryData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.v4_taxi_his_order, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ///初始化标题
        final TextView textView = (TextView) view.findViewById(R.id.title_text_name);
        textView.setText("设置");
        ///标题栏左边按钮
        final ImageButton btnLeft = (ImageButton) view.findViewById(R.id.title_btn_left);
        btnLeft.setOnClickListener(this);
        ///标题栏右边按钮
        view.findViewById(R.id.title_btn_right).setVisibility(View.GONE);

        // The header scrolls with the orders and takes list position 0, so item clicks must
        // subtract the header count to reach adapter indexes.
        final View headView = LayoutInflater.from(getContext()).inflate(R.layout.head_taxihisorder_view, null);
        homeLayout = headView.findViewById(R.id.home_layout);
        companyLayout = headView.findViewById(R.id.company_layout);
        homeAddressText = (TextView) headView.findViewById(R.id.txt_home_address);
        companyAddressText = (TextView) headView.findViewById(R.id.txt_company_address);
        homeLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        headView.findViewById(R.id.img_home_edit).setOnClickListener(this);
        headView.findViewById(R.id.img_company_edit).setOnClickListener(this);

        countText = (TextView) headView.findViewById(R.id.txtHisOrderCount);
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        countLayout = headView.findViewById(R.id.linearLayoutCount);
        ((ListView) listView.mRefreshableView).addHeaderView(headView);

        listView.setOnLastItemVisibleListener(refreshListener);
        listView.setVerticalScrollBarEnabled(true);

        headView.findViewById(R.id.btnAddShort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addShortcut();
            }
        });



        // Clears any earlier selection so a rebuilt view starts with no chosen order.
        orderId = "";
        updateAddressViews();

        // A new TaxiHisOrder empties the loaded orders whenever the view is rebuilt, so paging
        // restarts at page 1. The adapter is pointed at the new list because it holds the list
        // reference it was given rather than a copy of it.
        historyData.orderHistory = new TaxiHisOrder();
        if (adapter == null) {
            adapter = new OrderHistoryAdapter(
                    historyData.orderHistory.mOrderList);
        } else {
            adapter.orders = historyData.orderHistory.mOrderList;
        }

        listView.mHeaderLoadingView.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header. For other rows the header count is subtracted: with
                // one header view, list position 3 maps to order index 2.
                if (position != 0) {
                    try {
                        Taxi taxi = (Taxi) adapter.getItem(position - ((ListView) listView.mRefreshableView).getHeaderViewsCount());
                        // Only orders with pflag 1, which the adapter labels as unpaid, can be
                        // picked; taps on other orders do nothing.
                        if (taxi != null && taxi.pflag == 1) {
                            orderId = taxi.orderId;
                            selectedTaxi = taxi;
                            historyData.state = 2;
                            NodeFragmentBundle bundle = new NodeFragmentBundle();
                            bundle.putString("orderId", orderId);
                            bundle.putSerializable("selectTaxi", selectedTaxi);
                            setResult(ResultType.OK, bundle);
                            finishFragment();
                        }
                    } catch (Exception e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                }
            }
        });
        // The count row stays hidden until a non-empty page arrives; Mode.BOTH allows pulling from
        // either end until the first reply narrows it.
        countLayout.setVisibility(View.GONE);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.onRefreshComplete();
        // The Cancelable is null when no phone number is stored, and then no progress dialog is
        // shown.
        Callback.Cancelable cancelable = requestOrderHistory();
        if (cancelable != null) {
            showProgressDialog(cancelable,"正在获取历史订单中...");
        }
    }
    //查找读或写权限为指定权限的ContentProvider的Authority
    private static String findProviderAuthority(Context context, String permission) {
        List<PackageInfo> packageLst = null;
        try {
            packageLst = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageLst != null) {
            for (PackageInfo pi : packageLst) {

                ProviderInfo[] providers = pi.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        if (permission.equals(provider.readPermission))
                            return provider.authority;
                        if (permission.equals(provider.writePermission))
                            return provider.authority;
                    }
                }
            }
        }
        return null;
    }

    //判断当前应用程序是否已有快捷方式
    final boolean hasShortcut() {
        boolean isInstallShortcut = false;
        try {
            final ContentResolver cr = getContext().getContentResolver();
            String authority = findProviderAuthority(getContext(), "com.android.launcher.permission.READ_SETTINGS");
            if(authority == null) {
                return isInstallShortcut;
            }
            final Uri CONTENT_URI = Uri.parse("content://" + authority + "/favorites?notify=true");
            final Cursor c = cr
                    .query(CONTENT_URI, new String[] {"title",
                            "iconResource"}, "title=?",
                            new String[] {"示例叫车"}, null);
            if (c != null) {
                if (c.getCount() > 0) {

                    isInstallShortcut = true;
                }
                c.close();
            }
        }catch (SecurityException se){
            se.printStackTrace();
        }

        return isInstallShortcut;
    }

    //添加快捷方式
    final void addShortcut() {
        // The broadcast is sent only when no matching favorite was found, and the duplicate extra
        // set to false asks the launcher not to add a second copy. The tip is shown in both cases.
        if(!hasShortcut()) {
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.putExtra("duplicate", false);
            String shortcutName="示例叫车";
            shortcut.putExtra(android.content.Intent.EXTRA_SHORTCUT_NAME, shortcutName);

            Parcelable icon = Intent.ShortcutIconResource.fromContext(
                    getContext(), R.drawable.icon_taxi_shortcut);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

            Intent actionIntent = new Intent(getContext(), NewMapActivity.class);
            actionIntent.setAction("INTENT_ACTION_TAXISHORT");
            actionIntent.putExtra("name","起点名称");
            final String packateName = CC.getApplication().getPackageName();
            // setClassName replaces the component given to the constructor, so the shortcut opens
            // the activity class that hosts this fragment, inside this application's package.
            actionIntent.setClassName(packateName, getActivity().getClass().getName());

            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, actionIntent);
            getActivity().sendBroadcast(shortcut);
        }
        CC.showLongTips("快捷叫车，已创建至图面。");
    }

    /**
     * Reloads both POIs from DeviceUtils and shows the name, falling back to the address, or a
     * placeholder when the POI is null. If a POI has neither a name nor an address, the text is
     * left as it was.
     */
    private void updateAddressViews() {
        companyPoi = DeviceUtils.getCompanyPoi();
        homePoi = DeviceUtils.getHomePoi();

        //更新公司地址
        if (companyAddressText != null) {
            if (companyPoi != null) {
                String companyName = companyPoi.getName();
                String companyAddr = companyPoi.getAddr();
                if (companyName != null && companyName.length() > 0) {
                    companyAddressText.setText(companyName);
                } else if (companyAddr != null && companyAddr.length() > 0) {
                    companyAddressText.setText(companyAddr);
                }
            }else{
                companyAddressText.setText("地址尚未设定");
            }
        }

        //更新家地址
        if (homeAddressText != null) {
            if (homePoi != null) {
                String homeName = homePoi.getName();
                String homeAddr = homePoi.getAddr();
                if (homeName != null && homeName.length() > 0) {
                    homeAddressText.setText(homeName);
                } else if (homeAddr != null && homeAddr.length() > 0) {
                    homeAddressText.setText(homeAddr);
                }
            }else{
                homeAddressText.setText("地址尚未设定");
            }
        }
    }

    /**
     * Assumes ten orders per page: pageNum = size / 10 + 1, so 0 loaded gives page 1, 10 gives
     * page 2 and 15 also gives page 2. An exception while reading the list falls back to page 1.
     * Without a phone number it stops the refresh indicator, shows a tip and returns null.
     */
    private Callback.Cancelable requestOrderHistory() {
        String phone = TaxiCaller.getMobile();
        Callback.Cancelable cancelable = null;
        if (!TextUtils.isEmpty(phone)) {
            int pageNum = 1;
            try {
                pageNum = historyData.orderHistory.mOrderList.size() / 10 + 1;
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            //历史订单
            TaxiHisOrderCallBack hisOrderCallBack = new TaxiHisOrderCallBack();
            //设置参数
            TaxiHisOrderParam taxiHisOrderParam = new TaxiHisOrderParam();
            taxiHisOrderParam.mobile = phone;
            taxiHisOrderParam.pagenum = pageNum;
            // The responser's TaxiHisOrderCallback wraps hisOrderCallBack, and the returned
            // Cancelable is what the progress dialog cancels.
            cancelable = CC.get(new AosTaxiHisOrderResponser.TaxiHisOrderCallback(hisOrderCallBack), taxiHisOrderParam);
        } else {
            listView.onRefreshComplete();
            CC.showLongTips("您还没有验证手机号码");
        }
        return cancelable;
    }

    //界面管理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes this fragment and consumes the event, so it never reaches the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishFragment();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The home row and its edit icon use request code 1001 and the company ones use 1002;
        // onFragmentResult tells the two results apart only by these codes.
        if(id == R.id.title_btn_left){
            finishFragment();
        }else if(id == R.id.home_layout || id == R.id.img_home_edit){//搜索家地址
            startPoiSearch(1001, getString(R.string.act_fromto_home_input_hint));
        }else if(id == R.id.company_layout || id == R.id.img_company_edit){//搜索公司地址
            startPoiSearch(1002, getString(R.string.act_fromto_company_input_hint));
        }
    }


    /**
     * Opens SearchCallbackFragment for a result under the given code; the chosen POI comes back in
     * onFragmentResult under the key "result_poi".
     */
    private void startPoiSearch(int code, String hint) {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putInt("search_for", 2);
        bundle.putObject("route_type",RouteType.CAR);
        bundle.putString("hint", hint);
        bundle.putString("keyword", null);
        bundle.putBoolean("isHideMyPosition", false);
        bundle.putObject("SelectPoiFromMapBean", new SelectPoiFromMapBean(null, null, null));
        startFragmentForResult(SearchCallbackFragment.class, bundle, code);
    }

    /**
     * The dialog can be cancelled by the user, which calls cancel on the request it was given. It
     * is stored in progressDialog so the request callbacks can dismiss it.
     */
    private void showProgressDialog(final Callback.Cancelable cancelable,String title) {
        progressDialog = new ProgressDlg(getActivity(),title,"");
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                if(cancelable!=null){
                    cancelable.cancel();
                }
            }
        });
        progressDialog.show();
    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> fragment,
                                 int requestCode, ResultType resultType, NodeFragmentBundle resultBundle) {
        super.onFragmentResult(fragment, requestCode, resultType, resultBundle);
        // Only OK results are handled. Codes other than 1001 and 1002, and a null POI, change
        // nothing and show no tip.
        if (resultType == ResultType.OK) {
            switch (requestCode) {
                case 1001:
                case 1002: {
                    POI poi = (POI) resultBundle.getObject("result_poi");
                    if (poi != null) {
                        CC.showLongTips("设置成功");
                        if (requestCode == 1001) {
                            homePoi = poi;
                            if (homeAddressText != null && poi != null) {
                                // The POI is saved before it is displayed, so the later
                                // updateAddressViews call reads it back from DeviceUtils and shows
                                // it by the same name-then-address rule.
                                DeviceUtils.saveHomePoi(poi);
                                String address = poi.getName();
                                if(address != null && address.length() > 0){
                                    homeAddressText.setText(address);
                                }else{
                                    address = poi.getAddr();
                                    if(address != null && address.length() > 0){
                                        homeAddressText.setText(address);
                                    }
                                }
                            } else if (homeAddressText != null) {
                                homeAddressText.setText("");
                            }
                            updateAddressViews();
                        } else {
                            companyPoi = poi;
                            if (companyAddressText != null && poi != null) {
                                // Mirrors the home branch for the company POI: save, show the name
                                // or else the address, then reload both rows.
                                DeviceUtils.saveCompanyPoi(poi);
                                String address = poi.getName();
                                if(address != null && address.length() > 0){
                                    companyAddressText.setText(address);
                                }else{
                                    address = poi.getAddr();
                                    if(address != null && address.length() > 0){
                                        companyAddressText.setText(address);
                                    }
                                }
                            } else if (companyAddressText != null) {
                                companyAddressText.setText("");
                            }
                            updateAddressViews();
                        }
                    }
                    break;
                }
                default:
                    break;
            }

        }
    }

    /**
     * Reads the orders list by reference, so pages appended by TaxiHisOrderCallBack show up after
     * notifyDataSetChanged. getItem returns null outside 0..count-1, and the click handler then
     * ignores the tap.
     */
    final class OrderHistoryAdapter extends BaseAdapter {
        ArrayList<Taxi> orders;

        public OrderHistoryAdapter(ArrayList<Taxi> orders) {
            this.orders = orders;
        }

        @Override
        public final int getCount() {
            return orders == null ? 0 : orders.size();
        }

        @Override
        public final Object getItem(int position) {
            return position < 0 || position >= getCount() ? null : orders
                    .get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Uses the row position as its id, since orders carry no numeric key here.
            return position;
        }

        @Override
        public final View getView(int position, View convertView,
                                  ViewGroup parent) {
            OrderViewHolder holder;
            // Inflates and caches the subviews only for new rows; recycled rows take their cached
            // OrderViewHolder back from the view tag.
            if (convertView == null) {
                convertView = (View) LayoutInflater.from(getContext())
                        .inflate(R.layout.v4_his_order_item, null);
                holder = new OrderViewHolder();
                holder.driverNameText = (TextView) convertView
                        .findViewById(R.id.driver_name);
                holder.licensePlateText = (TextView) convertView
                        .findViewById(R.id.licence_plate_number);
                holder.companyNameText = (TextView) convertView
                        .findViewById(R.id.company_name);
                holder.orderDateText = (TextView) convertView
                        .findViewById(R.id.order_date);
                holder.callButton = (View) convertView.findViewById(R.id.btn_call);
                holder.commentButton=(View)convertView.findViewById(R.id.btn_comment);
                holder.boardTimeView = (View) convertView.findViewById(R.id.txtBoardtime);
                holder.payStateIcon = (View) convertView
                        .findViewById(R.id.imageViewPayState);
                holder.payStateText = (TextView) convertView
                        .findViewById(R.id.txtPayState);
                convertView.setTag(holder);
            } else {
                holder = (OrderViewHolder) convertView.getTag();
            }
            final Taxi order = orders.get(position);
            holder.driverNameText.setText(order.driver);
            holder.licensePlateText.setText(order.license);
            String companyname = order.source;
            // If either source or company is empty, the non-null parts are joined directly, e.g.
            // source "A" with company "" gives "A". If the two differ, the result is "company
            // source"; if they are equal, company is shown once.
            if (companyname == null || companyname.length() == 0 ||
                    order.company == null || order.company.length() == 0) {
                companyname = (order.source == null ? "" : order.source)
                        + (order.company == null ? "" : order.company);
            } else if (!order.company.equals(order.source)) {
                companyname = order.company + " " + order.source;
            } else {
                companyname = order.company;
            }
            String payStateText = "订单成功";
            // pflag 1 shows unpaid in orange with the icon, and only these orders are selectable.
            // pflag 3 shows paid in green with the icon. Any other value shows order success in
            // blue with the icon hidden.
            switch (order.pflag) {
                case 1:
                    payStateText = "未支付";
                    holder.payStateText.setBackgroundResource(R.drawable.default_taxi_btn_pay_orange);
                    holder.payStateIcon.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    payStateText = "已支付";
                    holder.payStateText.setBackgroundResource(R.drawable.default_taxi_btn_pay_green);
                    holder.payStateIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    payStateText = "订单成功";
                    holder.payStateText.setBackgroundResource(R.drawable.default_taxi_btn_pay_blue);
                    holder.payStateIcon.setVisibility(View.GONE);
                    break;
            }
            holder.payStateText.setText(payStateText);

            holder.companyNameText.setText(companyname);
            holder.orderDateText.setText(order.date);
            // The position is stored in the tag and read back on click to look up that order's
            // contact number. The listener is rebuilt on every bind, so recycled rows always use
            // their current position.
            holder.callButton.setTag(position);
            View.OnClickListener callButtonOnClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    String phoneNumber = orders.get(pos).contact;
                    AudioFocusHelper.call(getContext(),phoneNumber);

                }
            };
            holder.callButton.setOnClickListener(callButtonOnClickListener);
            // The order id travels in the view tag and is read back in onScore; the score is sent
            // as a string together with AddCommentCallBack.
            holder.commentButton.setTag(order.orderId);
            holder.commentButton.setOnClickListener(new View.OnClickListener() {

            	@Override
				public void onClick(final View view) {
					
            		TaxiCommentDialog dialog = new TaxiCommentDialog();
					dialog.show(getActivity(), new CommentScoreListener() {
						@Override
						public void onScore(int score) {
							Callback.Cancelable request=TaxiRequests.addComment(view.getTag().toString(), String.valueOf(score), new AddCommentCallBack());
							// This dialog's cancel cancels the comment request, and it replaces
							// progressDialog so AddCommentCallBack dismisses it.
							showProgressDialog(request,"正在提交评价,请稍候...");
						}
					});


				}
			});
            return convertView;
        }
    }

    /**
     * Caches the subviews found once per inflated row, so binding a recycled row skips
     * findViewById.
     */
    public static final class OrderViewHolder {
        public TextView driverNameText;
        public TextView licensePlateText;
        public TextView companyNameText;
        public TextView orderDateText;
        public View callButton;
        public View commentButton;
        public View boardTimeView;
        public View payStateIcon;
        public TextView payStateText;
    }

    /**
     * On errorCode 1 it appends the page. If that page is not empty, it shows the total and
     * switches to pull-from-end only. When the loaded count equals the total, pulling is disabled:
     * with a total of 23, pages of 10, 10 and 3 reach 23 on the third reply.
     */
    class TaxiHisOrderCallBack implements Callback<AosTaxiHisOrderResponser> {


        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            listView.onRefreshComplete();
            CC.showLongTips("获取历史订单失败");
        }

        @Override
        public void callback(AosTaxiHisOrderResponser responser) {
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            if (responser.errorCode == 1) {
                // 列表显示
                historyData.orderHistory.mOrderList.addAll(responser.hisOrder.mOrderList);
                adapter.notifyDataSetChanged();
                // 是否显示“加载更多”
                if (responser.hisOrder.mOrderList.size() > 0) {
                    // 共*个
                    countText.setText("共" + responser.total + "个");
                    countLayout.setVisibility(View.VISIBLE);
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
            } else {
                // A non-success code shows the returned message and leaves the list and the paging
                // mode unchanged.
                CC.showLongTips(responser.errorMessage);
            }
            // Stops the refresh indicator on every reply, success or not, before the end-of-data
            // check can disable pulling.
            listView.onRefreshComplete();
            //是不是取完了
            if (historyData.orderHistory.mOrderList.size() == responser.total
                    && responser.errorCode == 1) {
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
    }

    /**
     * Dismisses the shared dialog first and then reports the comment result; errorCode 1 counts as
     * success, and any other code shows the returned message.
     */
    class AddCommentCallBack implements com.autonavi.common.Callback<AosTaxiAddCommentParser> {
        @Override
        public void callback(AosTaxiAddCommentParser responser) {
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            if (responser.errorCode == 1) {
                CC.showLongTips("提交成功");
            }else{
                CC.showLongTips(responser.errorMessage);
            }

        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            // On failure it dismisses the dialog and shows a fixed tip; no retry is attempted.
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            CC.showLongTips("提交评价失败");
        }
    }
}
