/*
 * Builds the URL for a traffic event comment request with required type, id, x and y query
 * parameters, and computes the signature from the type value only.
 */
package unnamed;

import android.content.Context;

import com.autonavi.minimap.net.Sign;
import com.autonavi.server.request.Parameter;
import com.autonavi.server.request.QueryURL;

/**
 * 事件热评请求
 */
@QueryURL(url = "ws/archive/trafficevent_comment?")
public final class TrafficEventCommentRequest extends SnsAosRequest {

	/**
	 * 事件type
	 */
	@Parameter(key = "type")
	public String type;

	/**
	 * 事件id
	 */
	@Parameter(key = "id")
	public String id;

	/**
	 * 事件y 坐标
	 */
	@Parameter(key = "y")
	public String yCoord;

	/**
	 * 事件x 坐标
	 */
	@Parameter(key = "x")
	public String xCoord;

	public TrafficEventCommentRequest(final Context context, final String type,
			final String x, final String y, final String id) {
		super(context);
		this.type = type;
		this.id = id;
		// The x and y arguments go to xCoord and yCoord, which are sent under keys x and y; the
		// constructor takes x before y.
		this.yCoord = y;
		this.xCoord = x;

		this.signature = Sign.getSign(type);
	}

	@Override
	public String getURL() {
		return super.getURL(this);
	}
}
