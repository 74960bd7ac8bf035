/*
 * Holds the valid voucher orders from a paged JSON response, split into normal and expiring lists.
 * Entries are flagged "FLAG_BULE" and "FLAG_RED" and stamped with the page set through setPage().
 * parse() appends to these lists, so pages accumulate until resetAll(). The combined getters build
 * new lists with expiring entries ahead of normal ones. The valid and invalid totals from the
 * response drive the count getters.
 */
package com.autonavi.minimap.datacenter.alipay;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.server.data.order.IOrderListEntity;
import com.autonavi.server.data.order.VouchersEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VouchersValidResultData implements IVouchersSearchResult {
    public int curPage = 0;
    public ArrayList<VouchersEntity> expiringOrdersList = new ArrayList<>();
    /**
     * Stored only for the count getters, because this result keeps no invalid order entities.
     */
    public int invalidTotal = 0;
    private String key;
    public ArrayList<VouchersEntity> normalOrdersList = new ArrayList<>();
    public int validTotal = 0;

    public VouchersValidResultData(String key) {
        this.key = key;
    }

    private void initData() {
    }

    @Override
    public void saveData() {
    }

    @Override
    public void restoreData() {
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean hasData() {
        return false;
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public void setKey(String key) {
    }

    @Override
    public Class<?> getClassType() {
        return VouchersValidResultData.class;
    }

    /**
     * True when either list has at least one entry.
     */
    @Override
    public boolean isHasResultData() {
        return hasData(this.normalOrdersList) || hasData(this.expiringOrdersList);
    }

    private boolean hasData(ArrayList<VouchersEntity> list) {
        if (list == null || list.size() <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean parse(JSONObject json) {
        // Both totals are overwritten on every parse, while the lists are appended to, so totals
        // reflect the latest page only.
        this.validTotal = json.optInt("valid_total");
        this.invalidTotal = json.optInt("invalid_total");
        JSONArray normalOrders = json.optJSONArray("normal_orders");
        JSONArray expiringOrders = json.optJSONArray("expiring_orders");
        // A missing array is treated as empty by parseOrders.
        this.normalOrdersList.addAll(parseOrders(normalOrders, "FLAG_BULE"));
        // The flag strings are passed exactly as written; entities are told apart by these values.
        this.expiringOrdersList.addAll(parseOrders(expiringOrders, "FLAG_RED"));
        return true;
    }

    /**
     * Builds a new list on each call, so changing it leaves the fields alone, though the entities
     * themselves are shared. With 2 expiring and 3 normal orders, it returns 5 items with the
     * expiring ones at indices 0 and 1.
     */
    public ArrayList<VouchersEntity> getTotalNormalOrdersList() {
        ArrayList<VouchersEntity> list = new ArrayList<>();
        list.addAll(this.expiringOrdersList);
        list.addAll(this.normalOrdersList);
        return list;
    }

    @Override
    public ArrayList<IOrderListEntity> getTotalOrdersList() {
        // Copies into a list typed by IOrderListEntity, which the compiler accepts only because
        // VouchersEntity is assignable to that interface.
        ArrayList<IOrderListEntity> list = new ArrayList<>();
        list.addAll(getTotalNormalOrdersList());
        return list;
    }

    @Override
    public ArrayList<VouchersEntity> getTotalOrdersListOld() {
        ArrayList<VouchersEntity> list = new ArrayList<>();
        list.addAll(getTotalNormalOrdersList());
        return list;
    }

    public ArrayList<VouchersEntity> parseOrders(JSONArray orders, String flag) {
        ArrayList<VouchersEntity> list = new ArrayList<>();
        // Returns an empty list for a null array, so parse() can pass a missing key straight
        // through.
        if (orders == null) {
            return list;
        }
        int length = orders.length();
        for (int i = 0; i < length; i++) {
            try {
                // A JSONException from get(i) is logged and that entry is skipped; rest_days
                // defaults to -1 below.
                JSONObject order = (JSONObject) orders.get(i);
                VouchersEntity vouchersEntity = new VouchersEntity(flag);
                vouchersEntity.orderId = order.optString("amap_order_id");
                vouchersEntity.expireTime = order.optString("expire_time");
                vouchersEntity.groubuyTitle = order.optString("title");
                vouchersEntity.shopName = order.optString("shop_name");
                vouchersEntity.status = order.optString("status");
                vouchersEntity.restTime = order.optInt("rest_days", -1);
                vouchersEntity.curPage = this.curPage;
                list.add(vouchersEntity);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        return list;
    }

    @Override
    public int getTotalOrderSize() {
        // Counts both kinds of order, for example 4 valid plus 2 invalid gives 6, even though the
        // lists here hold only valid ones.
        return this.validTotal + this.invalidTotal;
    }

    @Override
    public int getInvalidOrderSize() {
        return this.invalidTotal;
    }

    @Override
    public void resetAll() {
        // Clears only the lists; the totals and curPage stay until the next parse() or setPage().
        this.normalOrdersList.clear();
        this.expiringOrdersList.clear();
    }

    @Override
    public void setPage(int page) {
        this.curPage = page;
    }

    @Override
    public int getPage() {
        return this.curPage;
    }

    @Override
    public int getVailidOrderSize() {
        return this.validTotal;
    }
}
