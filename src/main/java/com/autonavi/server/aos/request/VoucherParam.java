/*
 * Holds paging for the valid-orders query, starting at page 1 with 10 per page; the sign list is
 * empty.
 */
package com.autonavi.server.aos.request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

/**
 * 服务支持类
 */
@URLBuilder.Path(host = "aos_sns_url", builder = SnsURLBuilder.class, url = "ws/boss/group/query_valid_orders/?", sign = {})
public class VoucherParam implements ParamEntity {
	public int page_num = 1;
	public int page_size = 10;
}
