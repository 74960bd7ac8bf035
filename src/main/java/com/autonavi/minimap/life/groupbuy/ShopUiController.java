/*
 * Looks up the shops where a group-buy deal applies and opens one. searchShopForGroupBuy builds a
 * ShopParam from the deal ids and the latest known position, then sends it. Its callback passes
 * the shop list, or null on a failed code, to showShops. showShops shows a tip when there are
 * none, opens a single shop directly, or offers a dialog of names. openShop starts
 * GroupBuyShopDetailFragment with the chosen POI under "POI", the key that page reads.
 */
package com.autonavi.minimap.life.groupbuy;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.groupbuy.fragment.GroupBuyShopDetailFragment;
import com.autonavi.minimap.life.order.groupbuy.net.AosShopParser;
import com.autonavi.minimap.life.order.groupbuy.net.ShopParam;

import java.util.List;

/**
 * 团购适用门店 (the shops where a deal can be used), nearest first: one shop opens directly,
 * several are offered to choose from.
 */
public final class ShopUiController {
    /**
     * The host page supplies the activity for the dialog and starts the detail page; when it is
     * null, no shop can be opened.
     */
    private final NodeFragment fragment;
    /** Key the result is kept under by the caller (e.g. "SHOP_RESULT"). */
    public final String resultKey;

    public ShopUiController(NodeFragment fragment, String resultKey) {
        this.fragment = fragment;
        this.resultKey = resultKey;
    }

    public Callback.Cancelable searchShopForGroupBuy(int pageSize, String tuanId, String mergeId, String srcType, String source) {
        ShopParam param = new ShopParam();
        param.tuanid = tuanId;
        // Null ids become empty strings so these three parameters are never null; tuanId is passed
        // as given.
        param.mergeid = mergeId == null ? "" : mergeId;
        param.src = srcType == null ? "" : srcType;
        param.source = source == null ? "" : source;
        param.pagesize = pageSize;
        // Without a known position, the coordinates keep ShopParam's defaults.
        GeoPoint position = CC.getLatestPosition();
        if (position != null) {
            param.longitude = String.valueOf(position.getLongitude());
            param.latitude = String.valueOf(position.getLatitude());
        }
        AosShopParser parser = new AosShopParser();
        // The parser starts at page 1 with the same page size as the request.
        parser.currentPage = 1;
        parser.pageSize = pageSize;
        return CC.get(new AosShopParser.ShopCallback(parser, new Callback<AosShopParser>() {
            @Override
            public void callback(AosShopParser result) {
                // Any code other than 1 is treated as an empty list, so the user sees the no-shop
                // tip rather than an error.
                showShops(result.errorCode == 1 ? result.result.getShops() : null);
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
                // A transport failure only shows the network tip; no dialog or page opens.
                CC.showTips(CC.getApplication().getString(R.string.network_error_message));
            }
        }), param);
    }

    private void showShops(final List<POI> shops) {
        if (shops == null || shops.isEmpty()) {
            CC.showTips(CC.getApplication().getString(R.string.groupbuy_no_shop));
        } else if (shops.size() == 1) {
            // Exactly one shop skips the chooser.
            openShop(shops.get(0));
        } else if (fragment != null && fragment.getActivity() != null) {
            String[] names = new String[shops.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = shops.get(i).getName();
            }
            new AlertDialog.Builder(fragment.getActivity()).setTitle(R.string.groupbuy_choose_shop)
                    .setItems(names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped row's index, and names was built in list order,
                            // so it picks the matching shop.
                            openShop(shops.get(which));
                        }
                    }).show();
        }
    }

    private void openShop(POI shop) {
        // Without a host page there is nothing to start the detail page from.
        if (fragment == null) {
            return;
        }
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("POI", shop);
        fragment.startFragment(GroupBuyShopDetailFragment.class, bundle);
    }
}
