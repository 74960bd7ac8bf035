/*
 * Tells JavaScript whether the current POI is saved as a favorite and, when it is, adds that
 * favorite's details.
 */
package com.autonavi.common.js.action;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.POIUtil;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏点是否被收藏*
 */
public class GetFavoriteMarkAction extends JsAction {
	public GetFavoriteMarkAction() {
	}

	@Override
	public void doAction(JSONObject json, JsCallback callback) {
		getFavoriteMark(json, callback);
	}

	public void getFavoriteMark(JSONObject json, JsCallback callback) {
		JavaScriptMethods methods = getJsMethods();
		if (methods != null) {
			try {
				boolean isfavorite = methods.IsSaveForCurPoi();

				JSONObject data = new JSONObject();
				data.put("_action", callback._action);
				data.put("status", isfavorite);
				// favInfo is added only when the POI is saved and getCurPoi is non-null; otherwise
				// the reply carries just the status.
				if(isfavorite){
					if (methods.getCurPoi() != null) {
						String favoriteInfo = POIUtil.getFavoritePOIInfo(methods.getCurPoi().as(FavoritePOI.class));
						// The info string is parsed back into a JSONObject so favInfo nests as an
						// object rather than as escaped text; text that cannot be parsed throws
						// JSONException, and then no reply is sent.
						data.put("favInfo", new JSONObject(favoriteInfo));
					}
					
				}
				methods.callJs(callback.callback, data.toString());

			} catch (JSONException e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
		}
	}
}
