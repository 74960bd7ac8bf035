/*
 * Forwards the request's "params" to a page callback as a "content" string alongside the
 * callback's action name, serialised and delivered through callJs.
 */
package com.autonavi.common.js.action;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.utils.CatchExceptionUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeH5Action extends JsAction {
	@Override
	public void doAction(JSONObject myObject, JsCallback callback) {
		JavaScriptMethods jsMethods = getJsMethods();
		if (jsMethods == null || myObject == null) {
			return;
		}
		JSONObject sendObject = new JSONObject();
		try {
			// optString turns whatever "params" holds into text, so a nested object arrives as
			// JSON text under "content", and a missing key gives an empty string.
			sendObject.put("content", myObject.optString("params"));
			sendObject.put("_action", callback._action);
			jsMethods.callJs(callback.callback, sendObject.toString());
		} catch (JSONException e1) {
			CatchExceptionUtil.normalPrintStackTrace(e1);
		}
	}
}
