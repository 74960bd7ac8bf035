/*
 * Sends JavaScript a fixed feature list; nothing is looked up, so every reply is the same apart
 * from _action.
 */
package com.autonavi.common.js.action;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.utils.CatchExceptionUtil;

import org.json.JSONObject;

/**
 * 非地图的可触发点*
 */
public class GetFeatureListAction extends JsAction {
	public GetFeatureListAction() {
	}

	@Override
	public void doAction(JSONObject json, JsCallback callback) {
		JavaScriptMethods methods = getJsMethods();
		if (methods != null) {
			try {
				JSONObject data = new JSONObject();
				data.put("_action", callback._action);
				JSONObject value = new JSONObject();
				value.put("nearbyStore", 1);// 1表示有非地图的可触发点，有可能多个
				// The page reads the list under the key featrueList, spelled exactly as written
				// here.
				data.put("featrueList", value);
				methods.callJs(callback.callback, data.toString());
			} catch (Exception e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
		}
	}

}
