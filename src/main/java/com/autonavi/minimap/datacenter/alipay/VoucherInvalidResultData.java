/*
 * Holds the invalid voucher orders from a paged JSON response. parse() reads "invalid_total" and
 * appends each entry of "invalid_orders" to two parallel lists: one typed as IOrderListEntity and
 * one as VouchersEntity. Both lists use the "FLAG_GRAY" flag and are stamped with the page set
 * through setPage(). Pages therefore accumulate until resetAll(). The save, restore, reset and
 * setKey hooks do nothing.
 */
package com.autonavi.minimap.datacenter.alipay;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.server.data.order.IOrderListEntity;
import com.autonavi.server.data.order.VouchersEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherInvalidResultData implements IVouchersSearchResult {
    /**
     * Copied into every entity created by parseOrders, so setPage() must be called before parse()
     * for the entities to carry the right page.
     */
    public int curPage = 0;
    public ArrayList<IOrderListEntity> invalidOrdersList = new ArrayList<>();
    public ArrayList<VouchersEntity> invalidOrdersListOld = new ArrayList<>();
    public int invalidTotal = 0;
    private String key;

    public VoucherInvalidResultData(String key) {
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

    /**
     * Always false; isHasResultData() is the check that looks at the parsed list.
     */
    @Override
    public boolean hasData() {
        return false;
    }

    @Override
    public String getKey() {
        return this.key;
    }

    /**
     * Ignores its argument, so the key stays the one passed to the constructor.
     */
    @Override
    public void setKey(String key) {
    }

    @Override
    public Class<?> getClassType() {
        return VoucherInvalidResultData.class;
    }

    @Override
    public boolean isHasResultData() {
        return hasData(this.invalidOrdersList);
    }

    private boolean hasData(ArrayList<IOrderListEntity> list) {
        if (list == null || list.size() <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean parse(JSONObject json) {
        this.invalidTotal = json.optInt("invalid_total");
        JSONArray orders = json.optJSONArray("invalid_orders");
        if (orders != null) {
            // parseOrders runs twice so that each list gets its own entity objects rather than
            // sharing them. When "invalid_orders" is absent, nothing is added, but invalidTotal is
            // still overwritten and becomes 0 if its key is also missing.
            this.invalidOrdersList.addAll(parseOrders(orders, "FLAG_GRAY"));
            this.invalidOrdersListOld.addAll(parseOrders(orders, "FLAG_GRAY"));
        }
        return true;
    }

    @Override
    public ArrayList<IOrderListEntity> getTotalOrdersList() {
        return this.invalidOrdersList;
    }

    @Override
    public ArrayList<VouchersEntity> getTotalOrdersListOld() {
        return this.invalidOrdersListOld;
    }

    /**
     * orders must be non-null because length() is called directly; parse() checks for null before
     * calling. An element whose get(i) throws a JSONException is logged and skipped, so the result
     * can be shorter than the array.
     */
    public ArrayList<VouchersEntity> parseOrders(JSONArray orders, String flag) {
        ArrayList<VouchersEntity> list = new ArrayList<>();
        int length = orders.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject order = (JSONObject) orders.get(i);
                VouchersEntity vouchersEntity = new VouchersEntity(flag);
                vouchersEntity.orderId = order.optString("amap_order_id");
                vouchersEntity.expireTime = order.optString("expire_time");
                vouchersEntity.groubuyTitle = order.optString("title");
                vouchersEntity.shopName = order.optString("shop_name");
                vouchersEntity.status = order.optString("status");
                // -1 marks a missing "rest_days", as opposed to a real count of 0.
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
        return this.invalidTotal;
    }

    @Override
    public int getVailidOrderSize() {
        // Always 0, because this result holds only invalid orders.
        return 0;
    }

    @Override
    public int getInvalidOrderSize() {
        return this.invalidTotal;
    }

    @Override
    public void resetAll() {
        // Clears only the lists; invalidTotal and curPage keep their values until the next parse()
        // or setPage().
        this.invalidOrdersList.clear();
        this.invalidOrdersListOld.clear();
    }

    @Override
    public void setPage(int page) {
        this.curPage = page;
    }

    @Override
    public int getPage() {
        return this.curPage;
    }
}
