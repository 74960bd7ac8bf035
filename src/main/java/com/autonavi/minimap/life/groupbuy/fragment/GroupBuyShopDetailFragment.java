/*
 * Shows one group-buy shop with its deals and starts a purchase check for the deal the user picks.
 * onViewCreated fills the title and header from the bundle's POI, adds the deal carried in the
 * POI's extras, then searches by the POI's id. addOrder keeps the orders list and the adapter rows
 * in step and skips ids already listed. showEmpty sets the empty text once the search ends either
 * way, or at once when the POI has no id.
 */
package com.autonavi.minimap.life.groupbuy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.alipay.AlipayUiController;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.groupbuy.model.IGroupBuyOrderSearchToMapResult;
import com.autonavi.server.data.life.Group;
import com.autonavi.server.data.life.GroupBuyOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.GroupBuyResultRequest;
import unnamed.GroupBuySearchApi;

/**
 * A group-buy shop: name and address from the bundle's "POI", and its deals (the one the user
 * came from, in the POI's "GROUPBUY_ORDER", first). Choosing a deal checks it for purchase.
 */
public class GroupBuyShopDetailFragment extends NodeFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Holds the same order as the adapter's rows, which onItemClick relies on to map a position to
     * its deal.
     */
    private final List<GroupBuyOrder> orders = new ArrayList<GroupBuyOrder>();
    private ArrayAdapter<String> adapter;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.groupbuy_list_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        NodeFragmentBundle args = getNodeFragmentArguments();
        POI poi = args == null ? null : (POI) args.getObject("POI");
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title_text_name)).setText(poi != null ? poi.getName() : "");
        ((TextView) view.findViewById(R.id.groupbuy_header)).setText(poi != null ? poi.getAddr() : "");
        this.emptyText = (TextView) view.findViewById(R.id.groupbuy_empty);
        ListView list = (ListView) view.findViewById(R.id.groupbuy_list);
        this.adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(this.adapter);
        list.setOnItemClickListener(this);
        // The deal passed in is added first so it leads the list; if the search returns it again,
        // addOrder drops the repeat.
        Serializable current = poi == null ? null : poi.getPoiExtra().get("GROUPBUY_ORDER");
        if (current instanceof GroupBuyOrder) {
            addOrder((GroupBuyOrder) current);
        }
        // With a null or empty id, no search runs and the empty text is set right away.
        if (poi != null && poi.getId() != null && poi.getId().length() > 0) {
            // Searches by the POI id with the fixed values 1 and 10; both success and error end in
            // showEmpty.
            GroupBuySearchApi.searchByPid(new Callback<GroupBuyResultRequest>() {
                @Override
                public void callback(GroupBuyResultRequest answer) {
                    if (answer != null && answer.errorCode == 1 && answer.getResult() instanceof IGroupBuyOrderSearchToMapResult) {
                        for (GroupBuyOrder order : ((IGroupBuyOrderSearchToMapResult) answer.getResult()).getOrders()) {
                            addOrder(order);
                        }
                    }
                    showEmpty();
                }

                @Override
                public void error(Throwable ex, boolean isOnCallback) {
                    showEmpty();
                }
            }, poi.getId(), 1, 10);
        } else {
            showEmpty();
        }
    }

    private void addOrder(GroupBuyOrder order) {
        // The duplicate check is a linear scan by id. An order with a null id never matches an
        // earlier one, so null-id orders can repeat.
        for (GroupBuyOrder known : this.orders) {
            if (known.getId() != null && known.getId().equals(order.getId())) {
                return;
            }
        }
        this.orders.add(order);
        // Row text is the name, two spaces, then describe's text, for example "Set meal  Cafe  ¥25
        // (¥40)".
        this.adapter.add(order.getName() + "  " + GroupBuyH5HomePageFragment.describe(order));
    }

    private void showEmpty() {
        // Runs once searching ends; until then the empty text is left as the layout had it.
        this.emptyText.setText(this.orders.isEmpty() ? getString(R.string.life_groupbuy_empty) : "");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_btn_left) {
            finishFragment();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupBuyOrder order = this.orders.get(position);
        Group group = new Group();
        // Copies the deal's merge id, source, id and name into a Group for the purchase check.
        group.setMerge_id(order.getMergeid());
        group.setSrc_type(order.getSrc());
        try {
            // A non-numeric or null id makes Integer.parseInt throw NumberFormatException, and the
            // product id becomes 0.
            group.setProduct_id(Integer.parseInt(order.getId()));
        } catch (NumberFormatException e) {
            group.setProduct_id(0);
        }
        group.setBody(order.getName());
        // Hands the Group to a new controller, with this page as host, for product verification.
        new AlipayUiController(this).verifyProduct(group);
    }
}
