package com.autonavi.minimap.life.order.groupbuy.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

/**
 * 类描述：团购优惠券失效列表请求参数
 * 此类描述的是：团购优惠券失效列表请求参数
 * VoucherInvalidParam
 *
 */

@URLBuilder.Path(host = "aos_sns_url", url = "ws/boss/group/query_invalid_orders/?", builder = SnsURLBuilder.class, 
		 sign = {})
public class VoucherInvalidParam implements ParamEntity {
	

    /** 请求页数 */
    public int page_num = 1;

    /** 每页数目 */
    public int page_size = 10;
    
    
}
