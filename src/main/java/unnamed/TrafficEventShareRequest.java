/*
 * Builds the URL for a traffic event share request with optional longitude, latitude and type
 * parameters, each omitted when null or empty.
 */
package unnamed;

import android.content.Context;

import com.autonavi.minimap.net.Sign;
import com.autonavi.server.request.OptionalParameter;
import com.autonavi.server.request.QueryURL;

/**
 * 事件分享
 *
 */
@QueryURL(url = "ws/archive/trafficevent_share/?")
public final class TrafficEventShareRequest extends SnsAosRequest {

	// 位置经度
	@OptionalParameter(key = "longitude")
	public String longitude;

	// 位置纬度
	@OptionalParameter(key = "latitude")
	public String latitude;

	// 事件类型
	@OptionalParameter(key = "type")
	public String type;

	public TrafficEventShareRequest(Context context, String longitude,
			String latitude, String id) {
		super(context);

		this.longitude = longitude;
		this.latitude = latitude;
		// The id argument is stored in type and sent under the key type.
		this.type = id;
		// The signature input is a constant, independent of all three fields.
		this.signature = Sign.getSign("");
	}

	@Override
	public String getURL() {
		return super.getURL(this);
	}
}
