/*
 * Parses one order-center list answer into order items. It keeps those items together with the
 * server's total and a page number, which ViewPointListFragmentNew reads after each load. parse
 * appends to the list without clearing it first, and only resetAll or reset empties it. saveData
 * and restoreData keep nothing.
 */
package com.autonavi.minimap.life.order.viewpoint.model;

import com.autonavi.minimap.life.order.base.model.IOrderSearchResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CouponItem;
import unnamed.OrderItemData;

/**
 * Order-center list answer (scenic tickets, train tickets): {"total": n, "orders": [{"order_id",
 * "order_no", "title", "name", "price", "date"}, ...]}.
 */
public class OrderListResultData implements IOrderSearchResult {
    private String key;
    /**
     * The list is final and getTotalOrdersList returns it directly. Whoever holds it sees later
     * parses and clears.
     */
    private final ArrayList<CouponItem> orders = new ArrayList<CouponItem>();
    /**
     * Starts at 1, so a result whose page is never set counts as a first page.
     */
    private int page = 1;
    private int total;

    public OrderListResultData(String key) {
        this.key = key;
    }

    @Override
    public boolean parse(JSONObject json) {
        // The total reported by the server, not the number of items parsed. A missing "total"
        // gives 0.
        total = json.optInt("total");
        JSONArray list = json.optJSONArray("orders");
        // A missing "orders" array adds no items. Entries that are not objects are skipped, so
        // [obj, null, obj] gives two orders.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                OrderItemData order = new OrderItemData();
                order.orderId = item.optString("order_id");
                order.orderNo = item.optString("order_no");
                order.title = item.optString("title");
                order.name = item.optString("name");
                order.price = item.optString("price");
                // The answer's "date" field is stored in checkInDate.
                order.checkInDate = item.optString("date");
                orders.add(order);
            }
        }
        // Returns true for every answer, including one without orders.
        return true;
    }

    @Override
    public void resetAll() {
        // Clears the items and the total but leaves page and key unchanged.
        orders.clear();
        total = 0;
    }

    @Override
    public ArrayList<CouponItem> getTotalOrdersList() {
        return orders;
    }

    @Override
    public int getTotalOrderSize() {
        return total;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void saveData() {
    }

    @Override
    public void restoreData() {
    }

    @Override
    public void reset() {
        resetAll();
    }

    @Override
    public boolean hasData() {
        return !orders.isEmpty();
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public Class<?> getClassType() {
        return OrderListResultData.class;
    }
}
