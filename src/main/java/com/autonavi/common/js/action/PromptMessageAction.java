/*
 * Shows or hides feedback requested by the page, picked by the integer "type": a long toast, a
 * progress dialog, a timed toast, or closing both the dialog and the timed toast.
 */
package com.autonavi.common.js.action;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.utils.ToastHelper;

import org.json.JSONObject;

/**
 * 提示信息 对话框
 */
public class PromptMessageAction extends JsAction {
	@Override
	public void doAction(JSONObject myObject, JsCallback callback) {
		JavaScriptMethods javaScriptMethods = getJsMethods();
		if(javaScriptMethods == null){
			return;
		}
		String message = myObject.optString("message");
		// optInt gives 0 when "type" is missing, so such requests show a long toast; values such
		// as 2 match no branch and do nothing.
		int type = myObject.optInt("type");
		if (type == 0) {
			ToastHelper.showLongToast(message);
		} else if (type == 1) {
			javaScriptMethods.showProgressDlg(message, null);
		} else if (type == 3) {
			javaScriptMethods.showTimeToast(message);
		} else if (type == -1) {
			javaScriptMethods.closeProgressDlg();
			javaScriptMethods.closeTimeToast();
		}
	}
}
