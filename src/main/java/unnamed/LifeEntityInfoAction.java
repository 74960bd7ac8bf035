/*
 * Sends the current life entity's type, src_type and oid to the page's JavaScript callback as one
 * JSON object, tagged with the callback's _action.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.js.action.BaseLifeAction;
import com.autonavi.common.utils.CatchExceptionUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeEntityInfoAction extends BaseLifeAction {

    /**
     * 获取页面type,src_type,oid
     * @param param
     * @param successCallback
     * {
     *
     "type": String,
     "src_type": String,
     "oid": String
     }
     */
    @Override
    public void doAction(JSONObject param, JsCallback successCallback) {
        JavaScriptMethods jsMethods = getJsMethods();
        if(jsMethods == null) {
            return;
        }

        // type,src_type,oid 不为空
        String oid = this.mLifeEntity.oid;
        String type = this.mLifeEntity.type;
        String src_type = this.mLifeEntity.src_type;
        // All three values must be non-empty, since TextUtils.isEmpty treats null and "" alike. If
        // any one is missing, the page gets no reply at all rather than a partial object.
        if(TextUtils.isEmpty(oid) || TextUtils.isEmpty(type) || TextUtils.isEmpty(src_type)) {
            return;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("_action", successCallback._action);
            json.put("type", type);
            json.put("src_type", src_type);
            json.put("oid", oid);
            // The JSON string goes to the function named in successCallback.callback; a
            // JSONException while building it is only logged.
            jsMethods.callJs(successCallback.callback, json.toString());
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }
}
