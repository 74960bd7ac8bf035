/*
 * Saves the callback's function name as the default callback on the shared JavaScriptMethods,
 * overwriting any previous one; it does nothing when none is bound.
 */
package com.autonavi.common.js.action;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;

import org.json.JSONObject;

/**
 * 注册默认回调函数
 */
public class RegisterCallbackAction extends JsAction {
	@Override
	public void doAction(JSONObject myObject, JsCallback callback) {
		JavaScriptMethods jsMethods = getJsMethods();
		if(jsMethods == null ){
			return;
		}
		jsMethods.defaultCallback = callback.callback;
	}
}
