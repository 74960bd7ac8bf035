/*
 * Collects valid vouchers from successive answers into two lists, one per style, tagging each item
 * with the current page. Each parse overwrites both totals, and readers get one merged copy with
 * the expiring list ahead of the normal one. parseOrders is static and is also used by the
 * invalid-list result.
 */
package com.autonavi.minimap.life.order.groupbuy.model;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.life.order.base.model.IVouchersSearchResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CouponItem;
import unnamed.CouponItemImpl;

/**
 * 有效团购券列表: expiring vouchers ("FLAG_RED") first, then the others ("FLAG_BULE"). Each parse
 * appends a page until resetAll.
 */
public class VouchersValidResultData implements IVouchersSearchResult {
    public int curPage = 0;
    public int validTotal = 0;
    /**
     * The invalid count arrives with the valid list, so getTotalOrderSize can add both counts.
     */
    public int invalidTotal = 0;
    public ArrayList<CouponItemImpl> expiringOrdersList = new ArrayList<CouponItemImpl>();
    public ArrayList<CouponItemImpl> normalOrdersList = new ArrayList<CouponItemImpl>();
    private String key;

    public VouchersValidResultData(String key) {
        this.key = key;
    }

    public void saveData() {
    }

    public void restoreData() {
    }

    public void reset() {
        resetAll();
    }

    public boolean hasData() {
        return isHasResultData();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Class<?> getClassType() {
        return VouchersValidResultData.class;
    }

    @Override
    public boolean parse(JSONObject json) {
        validTotal = json.optInt("valid_total");
        invalidTotal = json.optInt("invalid_total");
        // Normal orders are parsed first, but the merged list still puts expiring ones ahead.
        // Within each kind the answer's order is kept.
        normalOrdersList.addAll(parseOrders(json.optJSONArray("normal_orders"), "FLAG_BULE", curPage));
        expiringOrdersList.addAll(parseOrders(json.optJSONArray("expiring_orders"), "FLAG_RED", curPage));
        return true;
    }

    /** The orders of one answer array as vouchers shown in the given style. */
    public static ArrayList<CouponItemImpl> parseOrders(JSONArray orders, String flag, int page) {
        ArrayList<CouponItemImpl> list = new ArrayList<CouponItemImpl>();
        // The null check is part of the loop condition, so a missing array gives an empty list.
        for (int i = 0; orders != null && i < orders.length(); i++) {
            try {
                // getJSONObject throws when an element is not an object. That element is logged
                // and skipped, and the rest are still parsed.
                JSONObject order = orders.getJSONObject(i);
                CouponItemImpl item = new CouponItemImpl(flag);
                item.id = order.optString("amap_order_id");
                item.expireDate = order.optString("expire_time");
                item.title = order.optString("title");
                item.subtitle = order.optString("shop_name");
                item.status = order.optString("status");
                // Falls back to -1 when rest_days is missing or is not a number.
                item.daysLeft = order.optInt("rest_days", -1);
                // rank records the page the item came from.
                item.rank = page;
                list.add(item);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        return list;
    }

    @Override
    public void resetAll() {
        normalOrdersList.clear();
        expiringOrdersList.clear();
    }

    @Override
    public ArrayList<CouponItem> getTotalOrdersList() {
        return new ArrayList<CouponItem>(getTotalOrdersListOld());
    }

    @Override
    public ArrayList<CouponItemImpl> getTotalOrdersListOld() {
        // Example: 2 expiring and 3 normal items give 5, with the expiring two at indexes 0 and 1.
        ArrayList<CouponItemImpl> list = new ArrayList<CouponItemImpl>(expiringOrdersList);
        list.addAll(normalOrdersList);
        return list;
    }

    @Override
    public int getVailidOrderSize() {
        return validTotal;
    }

    @Override
    public int getInvalidOrderSize() {
        return invalidTotal;
    }

    @Override
    public int getTotalOrderSize() {
        // Counts both kinds: valid_total 8 and invalid_total 5 give 13.
        return validTotal + invalidTotal;
    }

    @Override
    public int getPage() {
        return curPage;
    }

    @Override
    public void setPage(int page) {
        this.curPage = page;
    }

    @Override
    public boolean isHasResultData() {
        return !expiringOrdersList.isEmpty() || !normalOrdersList.isEmpty();
    }
}
