/*
 * Holds the fields of an order request as strings and is serializable, so it can be passed in an
 * Intent under INTENT_KEY.
 */
package com.autonavi.minimap.life.order.base.model;

import java.io.Serializable;

/**
 * 订单请求资料
 */
public class OrderRequest implements Serializable{
    private static final long serialVersionUID = 2311927548491546159L;
    
    //用于传参的Intent KEY值
    public static final String INTENT_KEY = "OrderRequest";
    
    /**
     * Every field starts as an empty string rather than null.
     */
    public String phone = "";                        //绑定电话
    public String code = "";                        //验证码
    public String type = "";                        //订单类型
    public String src_type = "";                        //来源类型
    public String oid = "";                         //订单号
    public String orderjson = "";                // 用于下单的对象
}
