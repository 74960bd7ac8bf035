/*
 * Sends a traffic query for one subscription: the item's start and end names and coordinates are
 * copied as strings into an AesTrafficMesaageWrapper, and CC.get delivers the JSON reply to the
 * given callback.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.minimap.drive.request.sns.AesTrafficMesaageWrapper;
import com.autonavi.minimap.traffic.TrafficSubscribeItem;

import org.json.JSONObject;

public final class TrafficRequestManager {
	
	private static TrafficRequestManager trafficRequestManager = null;

	public static synchronized TrafficRequestManager getInstance() {
		if (trafficRequestManager == null) {
			trafficRequestManager = new TrafficRequestManager();
		}
		return trafficRequestManager;
	}
	
	/**
	 * 请求交通信息
	 **/
	public static void sendTrafficRequest(Callback<JSONObject> callback, TrafficSubscribeItem item) {
		AesTrafficMesaageWrapper request = new AesTrafficMesaageWrapper();
		// A null item sends nothing, so the callback is never invoked by this call.
		if (item != null) {
			request.baddr = item.start;
			request.blon = item.startX + "";
			request.blat = item.startY + "";
			request.elon = item.endX + "";
			request.elat = item.endY + "";
			request.eaddr = item.end + "";
			request.check_weekday = item.isWorkdayItem();
			request.devicetype = "1";
			CC.get(callback, request);
		}
	}
}
