/*
 * Stores a positive "step" from the page request under "gobackStep" in the bundle returned by
 * getBundle on the bound JavaScriptMethods.
 */
package com.autonavi.common.js.action;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置返回的步长
 */
public class SetGobackStepAction extends JsAction {

    @Override
    public void doAction(JSONObject myObject, JsCallback callback) throws JSONException {
        if (myObject == null) {
            return;
        }
        int step = myObject.optInt("step");
        JavaScriptMethods javaScriptMethods = getJsMethods();
        // A missing step reads as 0 and, like negative values, is ignored, so any earlier
        // gobackStep stays in place.
        if (step > 0 && javaScriptMethods != null) {
            javaScriptMethods.getBundle().putInt("gobackStep", step);
        }
    }

}
