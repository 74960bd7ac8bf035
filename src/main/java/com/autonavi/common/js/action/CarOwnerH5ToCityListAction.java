/*
 * Opens the drive module's city-selection page for the car-owner web page and passes the result
 * back to JavaScript. The starting city name, its adcode and the _action go to the page in a
 * NodeFragmentBundle along with a Callback; when that page calls it, the JSONObject is turned into
 * a string and handed to callJs.
 */
package com.autonavi.common.js.action;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.utils.Logs;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.drive.inter.IOpenDriveFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开城市切换页 车主|选择出发城市事件  
 *  */
public class CarOwnerH5ToCityListAction extends JsAction {

	public CarOwnerH5ToCityListAction() {
	} 

	public void doAction(JSONObject actionResponseObj, JsCallback callback) throws JSONException {
		final JavaScriptMethods jsMethods = getJsMethods();
		if (jsMethods != null) {
			String fromCityName,curCityADCode,curAction;
			if(actionResponseObj != null){
				//这里得到H5发来的指定城市名和对应的adcode
				fromCityName = actionResponseObj.optString(TAG_CITY_NAME, "北京");
				curCityADCode = actionResponseObj.optString(TAG_ADCODE, "110000");
				curAction = actionResponseObj.optString(TAG_CALLBACK_ACTION, "");
			}else{
				// With no request at all, the page gets placeholder text instead of a real city
				// and adcode.
				fromCityName="cityName default";curCityADCode="adcode default";
				curAction="";
			}
			
			
			final Callback<JSONObject> cb = new Callback<JSONObject>() {
				@Override
				public void callback(JSONObject jsObj) {
					jsMethods.callJs(callback.callback, jsObj.toString());
					Logs.d("Debug", "CarOwner callback");
				}

				// Errors are only logged, and JavaScript gets no reply in that case.
				public void error(Throwable throwable, boolean isSave) {
					Logs.d("Debug", "CarOwner error");
				}
			};

			NodeFragmentBundle bundle = new NodeFragmentBundle();
			bundle.putString(TAG_CITY_NAME, fromCityName);
			bundle.putString(TAG_ADCODE, curCityADCode);
			bundle.putString(TAG_CALLBACK_ACTION, curAction);
			bundle.putObject("callback", cb);
			Logs.d("Debug", "In Common package CarOwnerH5ToCityListAction # bundle is generated");
			
			IOpenDriveFragment fw = CC.getService(IOpenDriveFragment.class);
			if (fw != null) {
				Logs.d("Debug", "bundle is generated, now startFragment Select City");
				fw.startFragment(jsMethods.mFragment, 7, bundle);
			}

		}
	}

	private static final String TAG_CITY_NAME = "cityName", TAG_ADCODE = "adcode";
	private static final String TAG_CALLBACK_ACTION = "_action";

}
