/*
 * Turns a hotel order list answer into HotelOrderItemData rows and appends them to a single list.
 * total is overwritten on every parse. page starts at 1 and changes only through setPage, since
 * parse never reads or sets it.
 */
package com.autonavi.minimap.life.order.hotel.model;

import com.autonavi.minimap.life.order.base.model.IOrderSearchResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CouponItem;
import unnamed.HotelOrderItemData;

/**
 * Hotel order list answer: {"total": n, "orders": [{"order_id", "hotel_name", "address", "tel",
 * "checkin", "checkout", "status", "room_count", "x", "y"}, ...]}.
 */
public class OrderHotelResultData implements IOrderSearchResult {
    private String key;
    /**
     * Holds the rows from every parse since the last reset. getTotalOrdersList hands out this list
     * itself.
     */
    private final ArrayList<CouponItem> orders = new ArrayList<CouponItem>();
    private int page = 1;
    private int total;

    public OrderHotelResultData(String key) {
        this.key = key;
    }

    @Override
    public boolean parse(JSONObject json) {
        total = json.optInt("total");
        JSONArray list = json.optJSONArray("orders");
        // A missing orders array adds nothing, and elements that are not objects are skipped.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            HotelOrderItemData order = new HotelOrderItemData();
            order.orderId = item.optString("order_id");
            order.hotelName = item.optString("hotel_name");
            order.address = item.optString("address");
            order.phone = item.optString("tel");
            order.checkInDate = item.optString("checkin");
            order.checkOutDate = item.optString("checkout");
            // status is read as a number and is 0 when missing. The string fields are empty when
            // missing.
            order.status = item.optInt("status");
            order.roomCount = item.optString("room_count");
            order.longitude = item.optString("x");
            order.latitude = item.optString("y");
            orders.add(order);
        }
        return true;
    }

    @Override
    public void resetAll() {
        // Both rows and total go back to empty, but page is left as it was.
        orders.clear();
        total = 0;
    }

    @Override
    public ArrayList<CouponItem> getTotalOrdersList() {
        // Returns the stored list rather than a copy, so anything a caller appends to it lands in
        // this result too.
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
        // Decided by the rows held, not by total.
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
        return OrderHotelResultData.class;
    }
}
