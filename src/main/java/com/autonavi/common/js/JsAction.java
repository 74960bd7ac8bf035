package com.autonavi.common.js;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One action a web page's script can call through the JS bridge, registered by name with
 * JavaScriptMethods.registerGlobalJsAction or registerJsAction.
 */
public abstract class JsAction {

    private JavaScriptMethods jsMethods;

    public abstract void doAction(JSONObject json, JsCallback callback) throws JSONException;

    /** The bridge of the page that called the action. */
    public JavaScriptMethods getJsMethods() {
        return jsMethods;
    }

    final void setJsMethods(JavaScriptMethods methods) {
        jsMethods = methods;
    }
}
