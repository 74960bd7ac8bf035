/*
 * Declares a vouchers search result that parses JSON, can be reset, and reports its coupons both
 * as CouponItem and as CouponItemImpl lists, with valid, invalid and total counts and the current
 * page.
 */
package com.autonavi.minimap.life.order.base.model;

import com.autonavi.minimap.datacenter.IResultData;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.CouponItem;
import unnamed.CouponItemImpl;

/**
 * 订单查询列表接口
 */
public interface IVouchersSearchResult extends IResultData{
    /**
     * As an interface field it is implicitly public, static and final, a fixed count of ten shared
     * by every implementer.
     */
    int SHOW_NUM_ONCE = 10;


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

    public abstract ArrayList<CouponItemImpl> getTotalOrdersListOld();

    public abstract int getVailidOrderSize();
    public abstract int getInvalidOrderSize();
    public abstract int getTotalOrderSize();
    public abstract int getPage();
    public abstract void setPage(int page);
    
    //用于新旧格式兼容
    public abstract boolean isHasResultData();
}
