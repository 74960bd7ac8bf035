/*
 * Serves the page's "getHttpString" call. It takes the url from the JSON, fetches it through
 * CC.get, and decodes the bytes in prepare. The page is then answered in callback using the
 * JsCallback's _action and function name, and a failed fetch also goes through callback with empty
 * text.
 */
package com.autonavi.minimap.jsaction;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.utils.CatchExceptionUtil;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS action "getHttpString": fetches {"url"} and hands the page {"_action", "content"} with the
 * answer's text.
 */
public class GetHttpStringAction extends JsAction {

    @Override
    public void doAction(JSONObject json, final JsCallback callback) {
        final JavaScriptMethods methods = getJsMethods();
        String url = json.optString("url");
        // With no JS bridge or no url the method returns without ever calling the page back.
        if (methods == null || TextUtils.isEmpty(url)) {
            return;
        }
        CC.get(new Callback.PrepareCallback<byte[], String>() {
            @Override
            public String prepare(byte[] raw) {
                // A null body becomes "", and the bytes are always read as UTF-8, whatever charset
                // the server sends.
                return raw == null ? "" : new String(raw, Charset.forName("UTF-8"));
            }

            @Override
            public void callback(String content) {
                JSONObject res = new JSONObject();
                try {
                    res.put("_action", callback._action);
                    res.put("content", content);
                } catch (JSONException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                    return;
                }
                // callback.callback names the page's function; _action is echoed so the page can
                // match the answer to its call.
                methods.callJs(callback.callback, res.toString());
            }

            @Override
            public void error(Throwable ex, boolean isOnCallback) {
                // A network failure answers content "", the same as an empty body, so the page
                // cannot tell the two apart.
                callback("");
            }
        }, url);
    }
}
