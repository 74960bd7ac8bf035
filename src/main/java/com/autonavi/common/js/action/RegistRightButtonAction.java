/*
 * Sets up the title bar's right button from a page request and records what pressing it should
 * trigger. A non-empty "buttonText" sets the label and shows the button and its layout, while an
 * empty one hides them. The search button is hidden in both cases. The request's "function" object
 * and the callback are then stored on the shared JavaScriptMethods, replacing any earlier
 * registration.
 */
package com.autonavi.common.js.action;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;

import org.json.JSONObject;

/**
 * 注册右键
 */

public class RegistRightButtonAction extends JsAction {

	@Override
	public void doAction(JSONObject myObject, JsCallback callback) {

		String buttonText = myObject.optString("buttonText");
		JavaScriptMethods javaScriptMethods = getJsMethods();
		if (javaScriptMethods == null) {
			return;
		}
		if (javaScriptMethods.btnRight != null) {
			// GONE also gives up the views' space in the layout, unlike the INVISIBLE used by
			// RegistRightButtonNewAction.
			if (TextUtils.isEmpty(buttonText)) {
				javaScriptMethods.btnRight.setVisibility(View.GONE);
				if (javaScriptMethods.rightBtnLayout != null) {
					javaScriptMethods.rightBtnLayout.setVisibility(View.GONE);
				}
				if (javaScriptMethods.btnSearch != null) {
					javaScriptMethods.btnSearch.setVisibility(View.GONE);
				}
			} else {
				if (javaScriptMethods.btnRight instanceof Button) {
					((Button) (javaScriptMethods.btnRight))
							.setText(buttonText);
				}
				javaScriptMethods.btnRight.setVisibility(View.VISIBLE);
				if (javaScriptMethods.rightBtnLayout != null) {
					javaScriptMethods.rightBtnLayout.setVisibility(View.VISIBLE);
				}
				if (javaScriptMethods.btnSearch != null) {
					javaScriptMethods.btnSearch.setVisibility(View.GONE);
				}
			}
		}
		// These are stored even when btnRight is null, so a missing view does not block
		// registration; a missing "function" key stores null.
		javaScriptMethods.rightBtnFunction = myObject.optJSONObject("function");
		javaScriptMethods.rightBtnCallback = callback;
	}
}
