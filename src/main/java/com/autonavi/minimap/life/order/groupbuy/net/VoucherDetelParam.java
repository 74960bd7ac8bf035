package com.autonavi.minimap.life.order.groupbuy.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

/**
 * 类描述：删除团购订单请求参数
 * 此类描述的是：删除团购订单请求参数
 * VoucherDetelParam
 *
 */

@URLBuilder.Path(host = "aos_sns_url", url = "ws/boss/group/remove_order/?", builder = SnsURLBuilder.class, sign = {"amap_order_id"})
public class VoucherDetelParam implements ParamEntity {
	
	/** 团购订单号 */
    public String amap_order_id = "";   		
   
}
