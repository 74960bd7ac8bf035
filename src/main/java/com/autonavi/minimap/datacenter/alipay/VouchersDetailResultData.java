/*
 * Parses one voucher order's detail from JSON into a VoucherDetailEntity. parse() reads the
 * "order" object's scalar fields first, then fills the coupon list and then the shop list through
 * helpers that copy a few string fields per element. Any JSONException along the way is logged.
 * parse() still returns true, and the entity may be left partly filled.
 */
package com.autonavi.minimap.datacenter.alipay;

import com.autonavi.common.utils.CatchExceptionUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ShopInfo;
import unnamed.VoucherDetailEntity;
import unnamed.VoucherInfo;

public class VouchersDetailResultData implements IVoucherDetailResult {
    /**
     * Null until a parse() succeeds in reading "order"; getOrderId() guards for this case.
     */
    public VoucherDetailEntity detailEntity;
    private String key;

    public VouchersDetailResultData(String key) {
        this.key = key;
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
        return VouchersDetailResultData.class;
    }

    @Override
    public boolean parse(JSONObject json) {
        if (json != null) {
            try {
                // Throws when "order" is missing or is not an object. The catch then leaves
                // detailEntity as it was before, which is null on the first call.
                JSONObject order = json.getJSONObject("order");
                this.detailEntity = new VoucherDetailEntity();
                this.detailEntity.orderId = order.optString("amap_order_id");
                this.detailEntity.title = order.optString("title");
                this.detailEntity.shopName = order.optString("shop_name");
                this.detailEntity.orderStatus = order.optString("order_status");
                this.detailEntity.groupOrderUrl = order.optString("group_order_url");
                this.detailEntity.tel = order.optString("group_site_tel");
                this.detailEntity.groupbuyName = order.optString("group_site_name");
                this.detailEntity.detailHtml = order.optString("detail");
                this.detailEntity.content = order.optString("content");
                // Coupons are parsed before shops, so a JSONException inside the coupon list also
                // skips the shop list.
                parseCouponList(order, this.detailEntity);
                parseShopList(order, this.detailEntity);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        // Returns true for null input and after a caught exception, so the return value cannot
        // signal a parse failure.
        return true;
    }

    @Override
    public String getOrderId() {
        // Falls back to "" so callers never receive null before a successful parse.
        return this.detailEntity != null ? this.detailEntity.orderId : "";
    }

    @Override
    public VoucherDetailEntity getDetailEntity() {
        return this.detailEntity;
    }

    private void parseCouponList(JSONObject order, VoucherDetailEntity voucherDetailEntity) throws JSONException {
        if (voucherDetailEntity != null && order.has("coupons")) {
            JSONArray coupons = order.optJSONArray("coupons");
            // An empty "coupons" array leaves vouchers unassigned rather than setting it to an
            // empty list.
            if (coupons.length() > 0) {
                ArrayList<VoucherInfo> list = new ArrayList<>(coupons.length());
                for (int i = 0; i < coupons.length(); i++) {
                    VoucherInfo voucherCoupon = new VoucherInfo();
                    // getJSONObject(i) throws for a non-object element, which aborts the whole
                    // list and propagates to parse()'s catch.
                    parseCoupon(coupons.getJSONObject(i), voucherCoupon);
                    list.add(voucherCoupon);
                }
                voucherDetailEntity.vouchers = list;
            }
        }
    }

    /**
     * Copies five string fields; an absent key becomes "" through optString.
     */
    private void parseCoupon(JSONObject coupon, VoucherInfo voucherCoupon) {
        if (coupon != null && voucherCoupon != null) {
            voucherCoupon.number = coupon.optString("cp_no");
            voucherCoupon.password = coupon.optString("cp_passwd");
            voucherCoupon.status = coupon.optString("cp_status");
            voucherCoupon.couponType = coupon.optString("cp_type");
            voucherCoupon.expireTime = coupon.optString("expire_time");
        }
    }

    private void parseShopList(JSONObject order, VoucherDetailEntity voucherDetailEntity) throws JSONException {
        if (voucherDetailEntity != null && order.has("shops")) {
            JSONArray shops = order.optJSONArray("shops");
            // Same rule as coupons: an empty "shops" array leaves shops unassigned.
            if (shops.length() > 0) {
                ArrayList<ShopInfo> list = new ArrayList<>(shops.length());
                for (int i = 0; i < shops.length(); i++) {
                    ShopInfo voucherShop = new ShopInfo();
                    parseShop(shops.getJSONObject(i), voucherShop);
                    list.add(voucherShop);
                }
                voucherDetailEntity.shops = list;
            }
        }
    }

    /**
     * Copies name, address and telephone; an absent key becomes "".
     */
    private void parseShop(JSONObject shop, ShopInfo voucherShop) {
        if (shop != null && voucherShop != null) {
            voucherShop.name = shop.optString("name");
            voucherShop.address = shop.optString("address");
            voucherShop.tel = shop.optString("tel");
        }
    }
}
