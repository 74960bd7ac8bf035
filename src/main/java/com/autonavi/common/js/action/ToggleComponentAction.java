/*
 * Shows or hides the page's bottom bar view. The "feature" must be "bottomBar", and then "toggle"
 * 0 sets it GONE and 1 sets it VISIBLE.
 */
package com.autonavi.common.js.action;

import android.view.View;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;

import org.json.JSONObject;

public class ToggleComponentAction extends JsAction {
    @Override
    public void doAction(JSONObject params, JsCallback callback) {
        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods != null) {
            // optInt gives 0 when "toggle" is missing, so such a request hides the bar. Values
            // other than 0 or 1 change nothing.
            int showFlag = params.optInt("toggle");
            if ("bottomBar".equals(params.optString("feature")) && jsMethods.viewBottom != null) {
                if (showFlag == 0) {
                    jsMethods.viewBottom.setVisibility(View.GONE);
                } else if (showFlag == 1) {
                    jsMethods.viewBottom.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
