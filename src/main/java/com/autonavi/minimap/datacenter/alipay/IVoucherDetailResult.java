/*
 * Declares a voucher detail result that is filled from JSON and exposes the parsed entity and its
 * order id.
 */
package com.autonavi.minimap.datacenter.alipay;

import com.autonavi.minimap.datacenter.IResultData;

import org.json.JSONObject;

import unnamed.VoucherDetailEntity;

public interface IVoucherDetailResult extends IResultData {
    VoucherDetailEntity getDetailEntity();

    String getOrderId();

    boolean parse(JSONObject json);
}
