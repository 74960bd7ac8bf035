/*
 * Collects invalid vouchers over successive list answers. Each parse overwrites invalidTotal and
 * appends that page's orders with the gray style, tagged with curPage, so curPage has to be set
 * before parsing. resetAll empties the list but keeps the total and the page.
 */
package com.autonavi.minimap.life.order.groupbuy.model;

import com.autonavi.minimap.life.order.base.model.IVouchersSearchResult;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.CouponItem;
import unnamed.CouponItemImpl;

/**
 * 失效团购券列表 ("FLAG_GRAY"). Each parse appends a page until resetAll.
 */
public class VoucherInvalidResultData implements IVouchersSearchResult {
    public int curPage = 0;
    public int invalidTotal = 0;
    public ArrayList<CouponItemImpl> invalidOrdersList = new ArrayList<CouponItemImpl>();
    private String key;

    public VoucherInvalidResultData(String key) {
        this.key = key;
    }

    /**
     * Nothing is persisted: saving and restoring do nothing.
     */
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
        return VoucherInvalidResultData.class;
    }

    @Override
    public boolean parse(JSONObject json) {
        // A missing field gives 0.
        invalidTotal = json.optInt("invalid_total");
        // Reuses the valid-list parser, so a missing invalid_orders array adds nothing.
        invalidOrdersList.addAll(VouchersValidResultData.parseOrders(json.optJSONArray("invalid_orders"), "FLAG_GRAY", curPage));
        return true;
    }

    @Override
    public void resetAll() {
        invalidOrdersList.clear();
    }

    @Override
    public ArrayList<CouponItem> getTotalOrdersList() {
        // Returns a new list on each call, so a caller can change it without touching the stored
        // orders. getTotalOrdersListOld returns the stored list itself.
        return new ArrayList<CouponItem>(invalidOrdersList);
    }

    @Override
    public ArrayList<CouponItemImpl> getTotalOrdersListOld() {
        return invalidOrdersList;
    }

    @Override
    public int getVailidOrderSize() {
        // This result holds no valid count, so it reports 0, while both other sizes report the
        // invalid total.
        return 0;
    }

    @Override
    public int getInvalidOrderSize() {
        return invalidTotal;
    }

    @Override
    public int getTotalOrderSize() {
        return invalidTotal;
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
        return !invalidOrdersList.isEmpty();
    }
}
