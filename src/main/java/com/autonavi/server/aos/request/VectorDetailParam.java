/*
 * Holds the order id for the group order-detail query; amap_order_id defaults to an empty string
 * and is the sole signed field.
 */
package com.autonavi.server.aos.request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

/**
 * 服务支持类
 */
@URLBuilder.Path(host = "aos_sns_url", builder = SnsURLBuilder.class, url = "ws/boss/group/order_detail/?", sign = "amap_order_id")
public class VectorDetailParam implements ParamEntity {
	public String amap_order_id = "";
	
}
