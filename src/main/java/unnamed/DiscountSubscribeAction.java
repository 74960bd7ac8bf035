/*
 * Answers the page's "discountSubscribe" query by looking the coupon id up in CouponManager and
 * calling back into JS with the result.
 */
package unnamed;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS action "discountSubscribe": with {"state": 0} answers whether the coupon {"id"} is kept
 * ("result" "1" or "0").
 */
public class DiscountSubscribeAction extends JsAction {
    @Override
    public void doAction(JSONObject json, JsCallback callback) {
        JavaScriptMethods methods = getJsMethods();
        String id = json.optString("id");
        // Any other state, an empty id, or no JS methods means the page gets no callback at all.
        if (methods == null || json.optInt("state") != 0 || id.length() == 0) {
            return;
        }
        try {
            JSONObject res = new JSONObject();
            // Echoes the action name so the page can match the reply to its request.
            res.put("_action", callback._action);
            // Boolean.TRUE.equals turns a null answer into "0".
            boolean kept = Boolean.TRUE.equals(CouponManager.getInstance(methods.mFragment.getContext()).hasCoupon(id));
            res.put("result", kept ? "1" : "0");
            methods.callJs(callback.callback, res.toString());
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }
}
