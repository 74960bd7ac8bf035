/*
 * Answers a JavaScript request to show the login panel. A "type" of "phone" opens registration and
 * anything else opens login. When the account service reports back, the page's JS callback
 * receives the action name and the current user id.
 */
package com.autonavi.common.js.action;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.utils.CatchExceptionUtil;

import org.json.JSONObject;

public class ShowLoginPannelAction extends JsAction {
    @Override
    public void doAction(JSONObject params, JsCallback callback) {
        final JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods != null) {
            // optString returns "" when "type" is absent, so a missing type also leads to login.
            String type = params.optString("type");
            Callback<Boolean> loginCallback = new Callback<Boolean>() {
                @Override
                public void callback(Boolean loggedIn) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("_action", callback._action);
                        json.put("userid", CC.getAccount().getUid());
                        jsMethods.callJs(callback.callback, json.toString());
                    } catch (Exception e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                }

                @Override
                public void error(Throwable th, boolean isSwitchUser) {
                }
            };
            if ("phone".equals(type)) {
                CC.getAccount().register(null, false, loginCallback);
            } else {
                CC.getAccount().login(loginCallback);
            }
        }
    }
}
