package com.autonavi.minimap.life.order.groupbuy.model;

import com.autonavi.minimap.life.order.base.model.IVoucherDetailResult;

/**
 * 团购券详情: the answer's parsing is the data center's; this is its type for the order pages.
 */
public class VouchersDetailResultData extends com.autonavi.minimap.datacenter.alipay.VouchersDetailResultData
        implements IVoucherDetailResult {

    public VouchersDetailResultData(String key) {
        super(key);
    }
}
