/*
 * Reads one value from the shared webdata web storage by the key in the request and returns it to
 * JavaScript as data.
 */
package com.autonavi.common.js.action;

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.utils.CatchExceptionUtil;

import org.json.JSONObject;

/**
 * 获取数据后端网页存过来的数据*
 */
public class GetWebDataAction extends JsAction {

	public GetWebDataAction() {
	}

	@Override
	public void doAction(JSONObject json, JsCallback callback) {
		JavaScriptMethods methods = getJsMethods();
		if (methods != null) {
			JSONObject data = new JSONObject();
			try {
				data.put("_action", callback._action);
				// A null request throws here; the catch prints the error and no reply is sent.
				data.put("data", CC.getWebStorage(STORAGE_NAME).get(json.optString("key")));
				// 回掉给js
				methods.callJs(callback.callback, data.toString());
			} catch (Exception e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
		}
	}
	//共享数据可多个网页一起使用
	private static final String STORAGE_NAME = "webdata";
}
