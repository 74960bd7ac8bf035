/*
 * Holds paging for the invalid-orders query, with page 1 and 10 per page by default and an empty
 * sign list.
 */
package com.autonavi.server.aos.request.life;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;
import com.autonavi.server.request.OptionalParameter;

/**
 * 服务支持类
 */
@URLBuilder.Path(builder = SnsURLBuilder.class, host = "aos_sns_url", url = "ws/boss/group/query_invalid_orders/?", sign = {})
public class VoucherInvalidParam implements ParamEntity {

	public int page_num = 1;
	// Marks page_size as optional under the key page_size.
	@OptionalParameter(key = "page_size")
	public int page_size = 10;

}
