/*
 * Holds the uid for a wallet cash-out request; it starts empty and the sign list is empty.
 */
package com.autonavi.server.aos.request.life;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

/**
 * 提现
 * 
 */
@URLBuilder.Path(host = "aos_sns_url", builder = SnsURLBuilder.class, url = "ws/wallet/cashout/request/?", sign = {})
public class WalletWithdrawParam implements ParamEntity {
	public String uid = "";
}
