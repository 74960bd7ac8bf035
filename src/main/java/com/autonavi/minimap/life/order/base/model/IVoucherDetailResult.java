/*
 * Declares a result that parses a JSON response into a voucher detail entity and exposes that
 * entity together with its order id.
 */
package com.autonavi.minimap.life.order.base.model;

import com.autonavi.minimap.datacenter.IResultData;

import org.json.JSONObject;

import unnamed.VoucherDetailEntity;

/**
 * 三太券-消费代金券的星点评详情接口
 */
public interface IVoucherDetailResult extends IResultData{
    /**
     * 
     * @param order
     * @return 封装失败返回false (外部类传递的错误关联数据)
     */
    public boolean parse( JSONObject order);
    
    public  VoucherDetailEntity getDetailEntity();
    public String getOrderId();
}
