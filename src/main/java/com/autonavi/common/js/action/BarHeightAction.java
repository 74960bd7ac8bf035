/*
 * Answers a JavaScript request with the pixel heights of the host page's title bar and bottom bar,
 * echoing the caller's _action so the page can match the reply.
 */
package com.autonavi.common.js.action;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.utils.CatchExceptionUtil;

import org.json.JSONObject;

/**
 * 
 * 运营计算高度*
 */
public class BarHeightAction extends JsAction {
	public BarHeightAction() {
	}
	@Override
	public void doAction(JSONObject json, JsCallback callback) {
		JavaScriptMethods methods = getJsMethods();
		if (methods != null) {
			JSONObject data = new JSONObject();
			try {
				data.put("_action", callback._action);
				// A bar that is null is left out of the reply rather than sent as zero, so the
				// page must treat a missing key as no bar.
				if (methods.viewTitle != null) {
					data.put("titleBar", methods.viewTitle.getHeight());
				}
				if (methods.viewBottom != null) {
					data.put("bottomBar", methods.viewBottom.getHeight());
				}
			} catch (Exception e) {
				// Even if a put fails, the reply below is still sent with whatever keys were added
				// before the failure.
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
			// 回掉给js
			methods.callJs(callback.callback, data.toString());
		}
	}

}
