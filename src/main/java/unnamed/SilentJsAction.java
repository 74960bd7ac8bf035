/*
 * JS action that ignores its request and callback entirely, while getIntervalTimeState always
 * returns true.
 */
package unnamed;

import com.autonavi.common.js.JsCallback;
import com.autonavi.common.js.JsCommonAction;

import org.json.JSONObject;

public class SilentJsAction extends JsCommonAction {

	@Override
	public void processAction(JSONObject json, JsCallback callback) {

	}

	@Override
	public boolean getIntervalTimeState() {
		return true;
	}
}
