/*
 * Holds paging for the wallet trade-log list, page 1 with 20 entries by default, with nothing
 * signed.
 */
package com.autonavi.server.aos.request.life;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

/**
 * 交易记录
 * 
 */
@URLBuilder.Path(host = "aos_sns_url", builder = SnsURLBuilder.class, url = "ws/wallet/tradelog/list/?", sign = {})
public class WalletTradeListParam implements ParamEntity {
	public int pagenum = 1;
	public int pagesize = 20;
}
