/*
 * Lists group-buy deals and opens a deal's shop page. onViewCreated either shows the orders of a
 * search result passed under KEY_RESULT at once, or starts a search around the bundle's POI and
 * fills the list when it answers. showOrders copies into the orders list that DealAdapter and
 * onItemClick both read. request holds the pending search so onDestroy can cancel it, and the
 * title switches to the seckill text when KEY_SECKILL is true.
 */
package com.autonavi.minimap.life.groupbuy.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.groupbuy.model.IGroupBuyOrderSearchToMapResult;
import com.autonavi.minimap.life.groupbuy.utils.GroupBuyManager;
import com.autonavi.server.data.life.GroupBuyOrder;

import java.util.ArrayList;
import java.util.List;

import unnamed.GroupBuyResultRequest;
import unnamed.GroupBuySearchApi;

/**
 * The group-buy list: the deals of a search answer handed in (KEY_RESULT), else the deals
 * around the bundle's "POI". A deal opens its shop's page.
 */
public class GroupBuyH5HomePageFragment extends NodeFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String KEY_RESULT = "GROUPBUY_RESULT";
    public static final String KEY_POI_ID = "GROUPBUY_POI_ID";
    public static final String KEY_SECKILL = "GROUPBUY_SECKILL";
    /**
     * Backing list for DealAdapter and onItemClick; only showOrders replaces its contents, and it
     * calls notifyDataSetChanged after each change.
     */
    private final List<GroupBuyOrder> orders = new ArrayList<GroupBuyOrder>();
    private DealAdapter adapter;
    private TextView emptyText;
    /**
     * Non-null only while the search is pending; both callback paths clear it, so onDestroy
     * cancels only an unfinished request.
     */
    private Callback.Cancelable request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.groupbuy_list_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        NodeFragmentBundle args = getNodeFragmentArguments();
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title_text_name)).setText(args != null && args.getBoolean(KEY_SECKILL, false)
                ? R.string.life_groupbuy_seckill_title : R.string.life_groupbuy_title);
        this.emptyText = (TextView) view.findViewById(R.id.groupbuy_empty);
        ListView list = (ListView) view.findViewById(R.id.groupbuy_list);
        this.adapter = new DealAdapter();
        list.setAdapter(this.adapter);
        list.setOnItemClickListener(this);
        // A result handed in wins; the network search runs only when none is present or it has
        // another type.
        Object result = args == null ? null : args.getObject(KEY_RESULT);
        if (result instanceof IGroupBuyOrderSearchToMapResult) {
            showOrders(((IGroupBuyOrderSearchToMapResult) result).getOrders());
        } else {
            POI center = args == null ? null : (POI) args.getObject("POI");
            // The empty text doubles as the loading message until an answer arrives.
            this.emptyText.setText(R.string.progress_message);
            // The centre is null when no POI was passed; the remaining arguments are fixed empty
            // strings, zero, null and false.
            this.request = new GroupBuySearchApi().searchGroupBuy(new Callback<GroupBuyResultRequest>() {
                @Override
                public void callback(GroupBuyResultRequest answer) {
                    request = null;
                    // A failed code or an unexpected result type shows the empty message rather
                    // than an error.
                    if (answer != null && answer.errorCode == 1 && answer.getResult() instanceof IGroupBuyOrderSearchToMapResult) {
                        showOrders(((IGroupBuyOrderSearchToMapResult) answer.getResult()).getOrders());
                    } else {
                        showOrders(null);
                    }
                }

                @Override
                public void error(Throwable ex, boolean isOnCallback) {
                    request = null;
                    // A transport error leaves the list as it was and shows the network error text
                    // instead.
                    emptyText.setText(R.string.ic_net_error_tipinfo);
                }
            }, center == null ? null : center.getPoint(), "", 0, "", "", "", null, false);
        }
    }

    private void showOrders(List<GroupBuyOrder> found) {
        // Clearing and then copying means the page keeps its own list, not the caller's; a null
        // list empties the page.
        this.orders.clear();
        if (found != null) {
            this.orders.addAll(found);
        }
        // The empty text is cleared whenever rows exist, so it never sits beside them.
        this.emptyText.setText(this.orders.isEmpty() ? getString(R.string.life_groupbuy_empty) : "");
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        if (this.request != null) {
            this.request.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_btn_left) {
            finishFragment();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps straight to orders, since the adapter serves orders one to one.
        GroupBuyOrder order = this.orders.get(position);
        POI poi = order.getPoi();
        // A deal without a POI does nothing. Otherwise the order is stored in the POI's extras
        // under GROUPBUY_ORDER, the key GroupBuyShopDetailFragment reads to list that deal first.
        if (poi != null) {
            poi.getPoiExtra().put("GROUPBUY_ORDER", order);
            GroupBuyManager.getInstance().showGroupBuyPOIDetailFragment(this, poi);
        }
    }

    /** Row: deal name, shop, price now and before. */
    static String describe(GroupBuyOrder order) {
        // Example: poiName "Cafe", current price 25 and previous price 40 give "Cafe  ¥25 (¥40)";
        // with no poiName and no previous price, the text is just "¥25".
        // GroupBuyShopDetailFragment's rows use it too.
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(order.poiName)) {
            text.append(order.poiName).append("  ");
        }
        text.append("¥").append(order.getPriceCurrent());
        if (!TextUtils.isEmpty(order.getPricePrevious())) {
            text.append(" (¥").append(order.getPricePrevious()).append(")");
        }
        return text.toString();
    }

    final class DealAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated only when none is passed in, and both texts
            // are reset every time.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            GroupBuyOrder order = orders.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(order.getName());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(describe(order));
            return convertView;
        }
    }
}
