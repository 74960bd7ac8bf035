/*
 * Stores the function name the page sends as the bridge's triggerFunction; a missing "function"
 * key sets it to an empty string via optString.
 */
package unnamed;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;

import org.json.JSONObject;

public class SetTriggerFunctionAction extends JsAction {

    public void doAction(JSONObject param, JsCallback callback) {
        final JavaScriptMethods jsMethods = this.getJsMethods();
        if (jsMethods != null) {
            jsMethods.triggerFunction = param.optString("function");
        }
    }
}
