/*
 * Turns long-click handling on or off for the WebView inside baseWebView, using the request's
 * "enable" flag.
 */
package com.autonavi.common.js.action;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;

import org.json.JSONObject;

/**
 * 设置是否响应长按事件
 *
 */
public class SetWebLongpressEnableAction extends JsAction{
    @Override
    public void doAction(JSONObject myObject, JsCallback callback) {
        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods == null) {
            return;
        }
        // optBoolean defaults to false, so a request without "enable" disables long clicks.
        boolean enable = myObject.optBoolean("enable");
        jsMethods.baseWebView.getWebView().setLongClickable(enable);
    }
}
