/*
 * Builds the URL for a message-handling request. The base address comes from the "aos_url"
 * configuration key instead of the inherited default, the body is the single required query
 * parameter, and a signature is computed from that body.
 */
package unnamed;

import android.content.Context;

import com.autonavi.minimap.net.Sign;
import com.autonavi.sdk.http.app.ConfigerHelper;
import com.autonavi.server.request.Parameter;
import com.autonavi.server.request.QueryURL;

@QueryURL(url = "ws/transfer/auth/clusterservice/messagehandle?")
public final class MessageRequest extends SnsAosRequest {

	private String baseUrl;

	@Parameter(key = "body")
	public String body;

	public MessageRequest(final Context context, final String body) {
		super(context);
		this.baseUrl = ConfigerHelper.getInstance().getKeyValue("aos_url");
		this.body = body;
		this.signature = Sign.getSign(body);
	}

	@Override
	public String getBaseUrl() {
		return baseUrl;
	}

	@Override
	public String getURL() {
		return super.getURL(this);
	}
}
