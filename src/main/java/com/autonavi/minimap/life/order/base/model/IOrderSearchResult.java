/*
 * Declares what an order search result provides: parsing a JSON response, resetting its state, and
 * exposing the gathered order list, its total size and the current page, which callers can also
 * set.
 */
package com.autonavi.minimap.life.order.base.model;

import com.autonavi.minimap.datacenter.IResultData;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.CouponItem;

/**
 * 订单查询列表接口
 */
public interface IOrderSearchResult extends IResultData{
    /**
     * 
     * @param order
     * @return 封装失败返回false (外部类传递的错误关联数据)
     */
    public abstract boolean parse( JSONObject order);
    
    /**
     * 重置
     */
    public abstract void resetAll();
    
    public abstract ArrayList<CouponItem> getTotalOrdersList();
    
    public abstract int getTotalOrderSize();
    public abstract int getPage();
    public abstract void setPage(int page);
   
}
