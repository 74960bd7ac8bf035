/*
 * Handles take-out data and navigation. Placed orders are kept in a device store named
 * "orderfood_orders". orderStore reads that store fresh on each call, and saveUsaOrders rewrites
 * it completely. openOrderFoodDetail moves the opened shop to the front of the store. Server
 * requests go through CC.get with a parameter object whose annotation gives the path. answer wraps
 * the caller's callback so the JSON arrives already parsed into an OrderFoodResult. The delivery
 * point is the selected shipping address when it has coordinates, else the latest position.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.URLBuilder;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.fragment.ExtendWebViewFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.life.orderfood.OrderFoodAddressListFragment;
import com.autonavi.map.life.orderfood.OrderFoodEditAddressFragment;
import com.autonavi.map.life.orderfood.model.ShippingAddress;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Take-out ordering: the near shops around the delivery address, the orders placed (kept on the
 * device, their state refreshed from the server) and the shop's order page.
 */
public final class OrderFoodUtil {
    public static ShippingAddress currentAddress;
    /** When the near shops were last loaded. */
    public static long lastRequestTime;

    /**
     * The annotation gives the builder, the host key and the path of the order-state request; ids
     * carries the list built in refreshUsaOrders.
     */
    @URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"ids"}, url = "ws/valueadded/orderfood/orders/?")
    public static final class OrderUpdateParam implements ParamEntity {
        public String ids;
    }

    private OrderFoodUtil() {
    }

    /**
     * A new store loaded from storage on each call, so readers see what was last saved. Changes
     * last only once save is called.
     */
    private static CookieStore orderStore() {
        CookieStore store = new CookieStore(CC.getApplication(), "orderfood_orders");
        store.load();
        return store;
    }

    /** The orders placed, newest first. */
    public static ArrayList<OrderFoodItem> getUsaOrders() {
        ArrayList<OrderFoodItem> orders = new ArrayList<OrderFoodItem>();
        for (CookieEntry entry : orderStore().entries) {
            // Each stored entry's JSON becomes an item again, in stored order.
            orders.add(OrderFoodItem.fromJson(entry.values));
        }
        return orders;
    }

    public static void saveUsaOrders(ArrayList<OrderFoodItem> orders) {
        CookieStore store = orderStore();
        // Replaces every stored order with the given list, keeping the list's order.
        store.entries.clear();
        for (OrderFoodItem order : orders) {
            store.entries.add(new CookieEntry(order.toJson()));
        }
        store.save();
    }

    /** Asks the server for the state of the given orders. */
    public static Callback.Cancelable refreshUsaOrders(ArrayList<OrderFoodItem> orders, Callback<OrderFoodResult> callback) {
        StringBuilder ids = new StringBuilder();
        for (OrderFoodItem order : orders) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            // Each order becomes "id:orderTime", joined by commas. For example, two orders give
            // "a:1000,b:2000"; an empty list sends empty ids.
            ids.append(order.id).append(':').append(order.orderTime);
        }
        OrderUpdateParam param = new OrderUpdateParam();
        param.ids = ids.toString();
        return CC.get(answer(callback), param);
    }

    /** The shops around the delivery address (else the latest position); null when there is no point. */
    public static Callback.Cancelable requestNearFoods(NearFoodRequest request, Callback<OrderFoodResult> callback) {
        ShippingAddress address = AddressManager.getInstance().getSelectedAddress();
        // A zero longitude or latitude counts as no address, so the latest position is used
        // instead.
        if (address != null && address.longitude != 0 && address.latitude != 0) {
            request.longitude = String.valueOf(address.longitude);
            request.latitude = String.valueOf(address.latitude);
        } else {
            GeoPoint point = CC.getLatestPosition();
            if (point == null) {
                // With no point at all, no request is made and the caller gets null instead of a
                // Cancelable.
                return null;
            }
            request.longitude = String.valueOf(point.getLongitude());
            request.latitude = String.valueOf(point.getLatitude());
        }
        return CC.get(answer(callback), request);
    }

    private static Callback<JSONObject> answer(final Callback<OrderFoodResult> callback) {
        return new Callback<JSONObject>() {
            @Override
            public void callback(JSONObject json) {
                // Every JSON answer is parsed and passed on, whatever its code field says.
                callback.callback(OrderFoodResult.parse(json));
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
                callback.error(ex, isCallbackError);
            }
        };
    }

    /**
     * Opens the shop's order page; without a delivery address the address form comes first (and
     * toType 2 brings the user back here). The order is kept among the orders placed.
     */
    public static void openOrderFoodDetail(NodeFragment from, OrderFoodItem item, String url, int toType, int requestCode) {
        if (item == null) {
            return;
        }
        // Without a selected address the item is handed to the address form, and no order is
        // recorded yet.
        if (AddressManager.getInstance().getSelectedAddress() == null) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putInt("key_to_type", 2);
            bundle.putObject("orderfood_to_taodd_data", item);
            from.startFragmentForResult(OrderFoodEditAddressFragment.class, bundle, requestCode);
            return;
        }
        ArrayList<OrderFoodItem> orders = getUsaOrders();
        // Walks backwards so removals don't shift entries not yet checked. Every earlier entry
        // with the same id is dropped, so each shop is stored once.
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(orders.get(i).id, item.id)) {
                orders.remove(i);
            }
        }
        // Stamped with the current time and put first, which keeps the stored list newest first.
        item.orderTime = System.currentTimeMillis();
        orders.add(0, item);
        saveUsaOrders(orders);
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // A non-empty url wins; null or empty falls back to the shop's own page.
        bundle.putString("url", TextUtils.isEmpty(url) ? item.url : url);
        bundle.putBoolean("show_bottom_bar", false);
        from.startFragmentForResult(ExtendWebViewFragment.class, bundle, requestCode);
    }

    /** The address button: the saved addresses, or the form for a first one. */
    public static void confirmAddress(NodeFragment from) {
        // Key type 1 opens the form for a first address; otherwise the list of saved addresses
        // opens.
        if (AddressManager.getInstance().getAddresses().isEmpty()) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putInt("key_to_type", 1);
            from.startFragment(OrderFoodEditAddressFragment.class, bundle);
        } else {
            from.startFragment(OrderFoodAddressListFragment.class);
        }
    }
}
