package com.autonavi.server.aos.request.life;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

import unnamed.BaseOrderParam;

/**
 * 景点订单查询参数类
 */
@URLBuilder.Path(host = "aos_sns_url", builder = SnsURLBuilder.class, url = "ws/valueadded/ordercenter/scenic/list_orders/?", sign = {
	"timestamp" }, option_sign = { "type", "src_type", "mobile", "code" })
public class ViewPointOrderParam extends BaseOrderParam implements ParamEntity {

	
}
