/*
 * Returns to JavaScript the common network parameters held by NetworkParam, such as the session
 * and step ids, so the page can add them to its own requests.
 */
package com.autonavi.common.js.action;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.plugin.PluginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求添加参数*
 */
public class GetExtraUrlAction extends JsAction {
	public GetExtraUrlAction() {
	}
	@Override
	public void doAction(JSONObject json, JsCallback callback) {
		JavaScriptMethods methods = getJsMethods();
		if (methods != null) {
			JSONObject data = new JSONObject();
			try {
				data.put("_action", callback._action);
				// The new instance is dropped at once; it is built with the application here only
				// so that construction happens before the static getters below are read.
				new NetworkParam(PluginManager.getApplication());
				data.put("dic", NetworkParam.getDic());
				data.put("div", NetworkParam.getDiv());
				data.put("dibv", NetworkParam.getDibv());
				data.put("dip", NetworkParam.getDip());
				data.put("diu", NetworkParam.getDiu());
				data.put("session_id", NetworkParam.getSession());
				data.put("step_id", NetworkParam.getStepId());
				data.put("cifa", NetworkParam.getCifa());
				data.put("tid", NetworkParam.getTaobaoID());
				// 回掉给js
				methods.callJs(callback.callback, data.toString());
				
			} catch (JSONException e) {
				// If any put fails, callJs is skipped, so the page gets no reply at all.
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
		}
	}

}
