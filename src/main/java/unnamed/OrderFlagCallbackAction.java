/*
 * Replies to a JavaScript request with the JSON string held in the inherited mLifeEntity, but only
 * when the request's flag is "order".
 */
package unnamed;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.js.action.BaseLifeAction;
import com.autonavi.common.utils.CatchExceptionUtil;

import org.json.JSONObject;

public class OrderFlagCallbackAction extends BaseLifeAction {

    public void doAction(JSONObject param, JsCallback jsCaller) {
        final JavaScriptMethods jsMethod = this.getJsMethods();
        if (jsMethod != null) {
            String flag = param.optString("flag");

            try {
                JSONObject result = new JSONObject();
                result.put("_action", jsCaller._action);
                result.put("jsonStr", super.mLifeEntity.jsonStr);
                // A missing flag gives an empty string from optString, so no reply is sent; the
                // result object is built either way.
                if ("order".equals(flag)) {
                    jsMethod.callJs(jsCaller.callback, result.toString());
                }
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }

    }
}
