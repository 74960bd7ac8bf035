/*
 * Handles a JS bridge call by taking the request's data object and passing its phoneNumbers
 * string, with the hosting fragment's context, to AudioFocusHelper.callNumber.
 */
package unnamed;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;

import org.json.JSONObject;

/** JS action "callPhoneNumber": offers to dial the numbers in {"data": {"phoneNumbers"}}. */
public class CallPhoneNumberAction extends JsAction {
    @Override
    public void doAction(JSONObject json, JsCallback callback) {
        JavaScriptMethods methods = getJsMethods();
        JSONObject data = json.optJSONObject("data");
        // Without the bridge or a data object nothing happens; the callback is never used.
        if (methods == null || data == null) {
            return;
        }
        AudioFocusHelper.callNumber(methods.mFragment.getContext(), data.optString("phoneNumbers"));
    }
}
