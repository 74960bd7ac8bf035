/*
 * Request carrying longitude and latitude as parameters. Its signature is computed from those two
 * strings joined together, and its URL is the base URL plus a fixed path.
 */
package unnamed;

import android.content.Context;

import com.autonavi.minimap.net.Sign;
import com.autonavi.server.request.Parameter;
import com.autonavi.server.request.QueryURL;

/**
 * Update事件请求
 */
@QueryURL(url = "ws/archive/trafficevent_update?")
public final class TrafficEventUpdateRequest extends SnsAosRequest {
	/** 经度 */
	@Parameter(key = "longitude")
	public String longitude = "";
	/** 纬度 */
	@Parameter(key = "latitude")
	public String latitude = "";

	public TrafficEventUpdateRequest(Context context, String longitude, String latitude) {
		super(context);
		this.longitude = longitude;
		this.latitude = latitude;
		// The values are joined with no separator before signing, for example "116.3" and "39.9"
		// give "116.339.9".
		String str = longitude + latitude;
		signature = Sign.getSign(str);
	}

	@Override
	public final String getURL() {
		// Same path as the QueryURL annotation, appended to getBaseUrl.
		String url = getBaseUrl() + "ws/archive/trafficevent_update?";
		return url;
	}

}
