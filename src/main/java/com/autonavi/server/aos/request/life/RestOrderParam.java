package com.autonavi.server.aos.request.life;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

import unnamed.BaseOrderParam;

/**
 * 餐厅预订订单查询参数类
 */
@URLBuilder.Path(host = "aos_sns_url", builder = SnsURLBuilder.class, url = "ws/valueadded/dining/booking/list?", sign = { "timestamp" })
public class RestOrderParam extends BaseOrderParam implements ParamEntity {

}
