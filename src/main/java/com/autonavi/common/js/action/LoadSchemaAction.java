/*
 * Turns the request's "url" field into an Intent that carries the URI and an "owner" extra. The
 * Intent is handed to the bound fragment's startScheme.
 */
package com.autonavi.common.js.action;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;

import org.json.JSONObject;

public class LoadSchemaAction extends JsAction {
	@Override
	public void doAction(JSONObject myObject, JsCallback callback) {
		JavaScriptMethods javaScriptMethods = getJsMethods();
		if(javaScriptMethods == null){
			return;
		}
		
		String url = myObject.optString("url");
		// optString returns an empty string for a missing key, so an absent url fails this check
		// and no Intent is built.
		if(!TextUtils.isEmpty(url)) {
			Uri data = Uri.parse(url);
			Intent intent = new Intent();
			intent.putExtra("owner", "js");
			intent.setData(data);
			javaScriptMethods.mFragment.startScheme(intent);
		}
	}
}
