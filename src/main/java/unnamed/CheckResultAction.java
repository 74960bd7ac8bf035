/*
 * Sends a stored check result back to JavaScript: doAction reads phone, request and result strings
 * from mLifeEntity, inherited from BaseLifeAction, and passes them with the caller's _action as
 * one JSON object to the caller's callback.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.js.action.BaseLifeAction;
import com.autonavi.common.utils.CatchExceptionUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckResultAction extends BaseLifeAction {
    @Override
    public void doAction(final JSONObject jsonObject, JsCallback jsCallback) {
        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods != null) {
            String phone = mLifeEntity.phone;
            String request = mLifeEntity.request;
            String result = mLifeEntity.result;
            // A null or empty result means no callback at all, so the page gets no reply; a null
            // phone or request leaves that key out of the object, since JSONObject.put with null
            // removes it.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("_action", jsCallback._action);
                    jsonObj.put("phoneNumber", phone);
                    jsonObj.put("checkResults", result);
                    jsonObj.put("requestData", request);
                    jsMethods.callJs(jsCallback.callback, jsonObj.toString());
                } catch (JSONException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }

        }
    }
}
