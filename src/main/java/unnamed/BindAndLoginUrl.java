package unnamed;

import android.net.Uri;

/**
 * The account server's request that binds a mobile (with the code sent to it) to the account and
 * logs in with it.
 */
public final class BindAndLoginUrl {
	private final String baseUrl;
	private final String mobile;
	private final String code;

	public BindAndLoginUrl(String baseUrl, String mobile, String code) {
		this.baseUrl = baseUrl;
		this.mobile = mobile;
		this.code = code;
	}

	public String getURL() {
		return baseUrl + "ws/pp/account/mobile/bind-login/?mobile=" + Uri.encode(mobile) + "&code=" + Uri.encode(code);
	}
}
