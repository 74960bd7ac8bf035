/*
 * Shows a list of order categories and routes a tap on one to the matching order screen, with
 * account checks for some of them. onViewCreated wires the title bar and binds an
 * OrderCategoryAdapter to the list, and the adapter's rows come from
 * OrderCategory.createCategories. onItemClick then reads the tapped category's type. Type 4097
 * opens the vouchers list at once. Types 4098, 4099, 4101 and 4102 first need a logged-in account
 * with a bound mobile number, going through login and then binding as needed, before startCategory
 * opens the screen or web page for that type and logs the action.
 */
package com.autonavi.minimap.life.order.base.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.Account;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.WebTemplateUpdateHelper;
import com.autonavi.map.core.LocationMode;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.order.groupbuy.VouchersUiController;
import com.autonavi.minimap.life.order.hotel.view.OrderHotelListFragmentNew;
import com.autonavi.minimap.life.order.train.fragment.TrainOrderListFragment;
import com.autonavi.minimap.life.order.viewpoint.fragment.ViewPointListFragmentNew;
import com.autonavi.sdk.http.app.ConfigerHelper;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;

import unnamed.OrderCategory;
import unnamed.PoiNavigator;

/**
 * 我的订单Fragment
 */
public class MyOrderFragment extends NodeFragment 
					implements View.OnClickListener, 
					AdapterView.OnItemClickListener,
					LocationMode.LocationNone
{

    /**
     * Both are assigned in onViewCreated before the item listener is attached, so onItemClick
     * always finds the adapter set.
     */
    private ListView listView;
    private OrderCategoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the title bar and list inside this layout are looked up later
        // in onViewCreated.
        return inflater.inflate(R.layout.v4_order_my_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The right title button is hidden, and the left one closes the fragment through onClick.
        view.findViewById(R.id.title_btn_right).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.title_text_name)).setText(this.getContext().getString(R.string.my_order));
        ((ImageButton) view.findViewById(R.id.title_btn_left)).setOnClickListener(this);
        this.listView = (ListView) view.findViewById(R.id.order_category_list);
        this.adapter = new OrderCategoryAdapter();
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the left title button is handled; any other view id reaching here is ignored.
        int id = v.getId();
        if (id == R.id.title_btn_left) {
            finishFragment();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes straight into the adapter's category list, and the category's type
        // picks the branch below.
        final OrderCategory category = adapter.getItemAt(position);
        final int type = category.type;
        switch(type) {
        case 4097: {
            // 打开三汰券列表
            VouchersUiController.showVouchersList(this);
            // Records the tap under page and button codes; startCategory logs the other types the
            // same way.
            LogManager.actionLogV2("P00042", "B006");
            break;
        }
        // These four types need both a login and a bound mobile number before startCategory runs.
        // Example: a logged-in user without a bound mobile taps 4098, so the first test fails and
        // bindMobile(4098) runs, and the hotel list opens only if binding succeeds.
        case 4098: 
        case 4099: 
        case 4101:      
        case 4102: {
            // 检测登录和绑定手机
            if (CC.getAccount().isLogin() && !TextUtils.isEmpty(CC.getAccount().getBindingMobile())) {
                // 已登录并且已经绑定手机，直接打开相应的订单列表
                startCategory(type);
            } else {
                // The account state after login is only known inside the callback, so the mobile
                // check is repeated there.
                if (!CC.getAccount().isLogin()) {
                    // 未登录则先登录
                    NodeFragmentBundle args = new NodeFragmentBundle();
                    args.putBoolean("skip_recommend_bind_mobile", true);
                    // type is final so the anonymous callback can still use it once login returns;
                    // a false result or an error does nothing, leaving the list shown.
                    CC.getAccount().login(null, args, new Callback<Boolean>() {
                        @Override
                        public void callback(Boolean result) {
                            // 登陆成功
                            if (result) {
                                // A fresh login can still leave the account without a bound
                                // mobile, so binding must succeed before the category opens.
                                if (TextUtils.isEmpty(CC.getAccount().getBindingMobile())) {
                                    // 如果已经登录，但是没有绑定手机进行绑定手机
                                    bindMobile(type);
                                } else {
                                    startCategory(type);
                                }
                            }
                        }
                        @Override
                        public void error(Throwable ex, boolean isCallbackError) {}
                    });
                } else {
                    // 如果已经登录，但是没有绑定手机进行绑定手机
                    if (TextUtils.isEmpty(CC.getAccount().getBindingMobile())) {
                        // Logged in but without a bound mobile, so the category opens only after
                        // binding succeeds.
                        bindMobile(type);
                    }
                }
            }
            break;
        }  
        // Any other category type does nothing when tapped.
        default:
            break;
        }
    }

    /**
     * Starts mobile binding with a prompt message and opens categoryType only when binding reports
     * true; a false result or an error leaves the list shown.
     */
    private void bindMobile(final int categoryType) {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putBoolean("ext_bind_mobile", true);
        bundle.putString("ext_bind_mobile_msg", this.getString(R.string.life_order_bind_phone_tip));
        CC.getAccount().bind(Account.AccountType.MOBILE, bundle, new Callback<Boolean>() {
            @Override
            public void callback(Boolean result) {
                if (result) {
                    startCategory(categoryType);
                }
            }
            @Override
            public void error(Throwable ex, boolean isCallbackError) {}
        });
    }

    /**
     * 启动订单类型列表
     * @param type
     */
    private void startCategory(int type) {
        // Each listed type opens its own screen and logs one action; 4097 is absent because
        // onItemClick handles it directly, and any other type opens nothing.
        switch(type) {
        case 4099: {
            // 直接打开订票列表
            this.startFragment(ViewPointListFragmentNew.class, null);
            LogManager.actionLogV2("P00042", "B005");
            break;
        }
        case 4098: {
            // 直接打开订房列表
            this.startFragment(OrderHotelListFragmentNew.class);
            LogManager.actionLogV2("P00042", "B004");
            break;
        }
        case 4102: {
            // The config setting picks either a remote template address or the locally stored
            // template that WebTemplateUpdateHelper resolves for the same file name.
            String strPageName = ConfigerHelper.getInstance().isLoadPoiPageFromInternet() ?
                "http://tpl.testing.example/and/" + "queueOrderList.html" :
                new WebTemplateUpdateHelper(this.getContext()).getUrl("queueOrderList.html");
                // 页面标题与分享标题相同
                String pageTitle = this.getString(R.string.food_queue);
                String shareTitle = this.getString(R.string.food_queue);
                PoiNavigator.openThirdPartyWeb(shareTitle, strPageName, pageTitle, false);
                LogManager.actionLogV2("P00042", "B008");
                break;
        }
        case 4101: {
            this.startFragment(TrainOrderListFragment.class, null);
            LogManager.actionLogV2("P00042", "B007");
            break;
        }
        default:
            break;
        }
    }

    /**
     * Backs the category list; the categories are built once in the constructor, so a position
     * means the same category in getView and in onItemClick.
     */
    final class OrderCategoryAdapter extends BaseAdapter {
        ArrayList<OrderCategory> items = new ArrayList<OrderCategory>();
        public OrderCategoryAdapter() {
            items = new OrderCategory().createCategories();
        }
        public final int getCount() {
            return items.size();
        }
        public final OrderCategory getItemAt(int position) {
            return items.get(position);
        }
        public final long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }
        public final Object getItem(int position) {
            return getItemAt(position);
        }
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its views cached in a ViewHolder tag only when convertView is
            // null; otherwise the cached holder is reused, so findViewById is not repeated.
            if (convertView == null)
            {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.order_category_list_item, parent, false);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.label = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // Icon and label are set on every call, recycled or not, so a reused row never keeps
            // another category's content.
            OrderCategory item = getItemAt(position);
            holder.icon.setImageResource(item.iconRes);
            holder.label.setText(getText(item.labelRes));
            return convertView;
        }
        final class ViewHolder
        {
            ImageView icon;
            TextView label;
        }
    }

}
