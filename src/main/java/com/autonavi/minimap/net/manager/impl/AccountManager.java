package com.autonavi.minimap.net.manager.impl;

import com.autonavi.sdk.http.app.ConfigerHelper;

/**
 * The account server's requests: baseUrl is the host of the account (SNS) server.
 */
public class AccountManager {
	public final String baseUrl;

	public AccountManager() {
		this.baseUrl = ConfigerHelper.getInstance().getKeyValue("aos_sns_url");
	}
}
