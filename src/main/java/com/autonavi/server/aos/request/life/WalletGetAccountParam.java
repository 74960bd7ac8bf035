/*
 * Holds username and identity for the auth get-alipay-info call; both start empty and both are
 * signed.
 */
package com.autonavi.server.aos.request.life;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

/**
 * 钱包中一些类
 */
@URLBuilder.Path(host = "aos_sns_url", builder = SnsURLBuilder.class, url = "ws/auth/get-alipay-info/?", sign = {
	"username", "identity" })
public class WalletGetAccountParam implements ParamEntity {

	public String username = "";
	public String identity = "";

}
