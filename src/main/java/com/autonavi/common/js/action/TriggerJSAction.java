/*
 * Stores the function name sent from JavaScript in the bridge's shared triggerFunction field,
 * without replying.
 */
package com.autonavi.common.js.action;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;

import org.json.JSONObject;

public class TriggerJSAction extends JsAction {
    @Override
    public void doAction(JSONObject params, JsCallback callback) {
        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods != null) {
            // A missing "function" stores "", replacing any earlier name.
            jsMethods.triggerFunction = params.optString("function");
        }
    }
}
