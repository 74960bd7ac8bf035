package com.autonavi.minimap.life.order.groupbuy.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

/**
 * 类描述：团购优惠券列表请求参数
 * 此类描述的是：团购优惠券列表请求参数
 * VoucherParam
 *
 */

@URLBuilder.Path(host = "aos_sns_url", url = "ws/boss/group/query_valid_orders/?", builder = SnsURLBuilder.class, 
		 sign = {})
public class VoucherParam implements ParamEntity {
	

    /** 请求页数 */
    public int page_num = 1;

    /** 每页数目 */
    public int page_size = 10;
    
    
}
