package com.autonavi.minimap.life.order.groupbuy.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

/**
 * 类描述：优惠券详情请求类
 * 此类描述的是：优惠券详情请求类
 * VectorDetailParam
 *
 */
@URLBuilder.Path(host = "aos_sns_url", url = "ws/boss/group/order_detail/?", builder = SnsURLBuilder.class, sign = {"amap_order_id"})
public class VectorDetailParam implements ParamEntity {
	
	/** 团购订单号 */
    public String amap_order_id = "";
    

}
