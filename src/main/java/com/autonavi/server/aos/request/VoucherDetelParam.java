/*
 * Holds the order id for the group remove-order call, with the same single signed field and empty
 * default as the order-detail request.
 */
package com.autonavi.server.aos.request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

/**
 * 服务支持类
 */
@URLBuilder.Path(host = "aos_sns_url", builder = SnsURLBuilder.class, url = "ws/boss/group/remove_order/?", sign = "amap_order_id")
public class VoucherDetelParam implements ParamEntity {
	public String amap_order_id = "";
}
