/*
 * Sends JavaScript the device's latest position as longitude and latitude in degrees, converted
 * from the map's pixel coordinates.
 */
package com.autonavi.common.js.action;

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;

import org.json.JSONObject;

public class GetPositionAction extends JsAction {
	public GetPositionAction() {
	}

	@Override
	public void doAction(JSONObject json, JsCallback callback) {
		JavaScriptMethods methods = getJsMethods();
		if (methods != null) {
			try {
				// 获取定位
				if (CC.getLatestPosition(5) != null) {
					GeoPoint point = CC.getLatestPosition();
					// GeoPoint x and y are pixel coordinates at level 20; the projection turns
					// them back into a point whose x is longitude and whose y is latitude.
					DPoint dPoint = VirtualEarthProjection.PixelsToLatLong(point.x, point.y, 20);

					JSONObject data = new JSONObject();
					data.put("_action", callback._action);
					data.put("longitude", dPoint.x);
					data.put("latitude", dPoint.y);
					// 回掉给js
					methods.callJs(callback.callback, data.toString());
				}
			} catch (Exception e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
		}
	}

}
