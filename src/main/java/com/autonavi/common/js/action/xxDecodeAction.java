/*
 * Runs the request's "text" through serverkey.amapDecode and returns the output to the page's JS
 * callback. The reply has the form {"_action": ..., "result": {"de": ...}}.
 */
package com.autonavi.common.js.action;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.server.aos.serverkey;

import org.json.JSONObject;

public class xxDecodeAction extends JsAction {
    @Override
    public void doAction(JSONObject obj, JsCallback callback) {
        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods != null) {
            // A missing "text" gives "" as input.
            String str = serverkey.amapDecode(obj.optString("text"));
            try {
                JSONObject json = new JSONObject();
                json.put("_action", callback._action);
                JSONObject jsonRet = new JSONObject();
                jsonRet.put("de", str);
                json.put("result", jsonRet);
                jsMethods.callJs(callback.callback, json.toString());
            } catch (Exception e) {
                // Any failure while building or sending the reply is only logged, so the page
                // receives no response.
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }
}
