/*
 * Opens the car-owner binding page through the drive module and passes whatever JSONObject that
 * page returns to the JavaScript callback. The request's _action goes to the page in a
 * NodeFragmentBundle together with a Callback, so the web page gets a reply only if the opened
 * page calls that Callback.
 */
package com.autonavi.common.js.action;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.drive.inter.IOpenDriveFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车主|打开绑定页事件
 *  */
public class CarOwnerBindingInfoAction extends JsAction {

	public CarOwnerBindingInfoAction() {
	}

	public void doAction(JSONObject actionResponseObj, JsCallback callback) throws JSONException {
		final JavaScriptMethods jsMethods = getJsMethods();
		if (jsMethods != null) {
			String curAction = "";
			if (actionResponseObj != null) {
				curAction = actionResponseObj.optString(TAG_CALLBACK_ACTION, "");
			} else {
				curAction = "";

			}

			// The callback keeps jsMethods and callback from this call, so a later reply still
			// reaches the web view that asked after doAction has returned; errors are only
			// printed.
			final Callback<JSONObject> cb = new Callback<JSONObject>() {
				@Override
				public void callback(JSONObject jsObj) {
					jsMethods.callJs(callback.callback, jsObj.toString());
				}

				public void error(Throwable throwable, boolean isSave) {
					throwable.printStackTrace();
				}
			};

			NodeFragmentBundle bundle = new NodeFragmentBundle();
			bundle.putString(TAG_CALLBACK_ACTION, curAction);
			bundle.putObject("callback", cb);

			IOpenDriveFragment fw = CC.getService(IOpenDriveFragment.class);
			if (fw != null) {
				fw.startFragment(jsMethods.mFragment, 17, bundle);
			}

		}
	}
	
	private static final String TAG_CALLBACK_ACTION = "_action";
}
