/*
 * Answers a web page's status request: processAction reads "url", answer builds the JSON reply
 * carrying the callback's _action, and statusOf maps the download manager's state string to a
 * number.
 */
package unnamed;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.js.JsCommonAction;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.spotguide.manager.SpotDownloadManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS action getDownloadFromUrlStatus: answers the state of the voice-pack download of "url"
 * (0: none, 3: downloading or paused, 4: complete).
 */
public class GetDownloadFromUrlStatusAction extends JsCommonAction {

    /**
     * Any other state, including null, gives 0; for example "pause" gives 3 and "complete" gives
     * 4.
     */
    static int statusOf(String url) {
        String state = SpotDownloadManager.getInstance().getDownLoadStatusByUrl(url);
        if ("downloading".equals(state) || "pause".equals(state)) {
            return 3;
        }
        return "complete".equals(state) ? 4 : 0;
    }

    static void answer(JavaScriptMethods jsMethods, JsCallback jsCallback, String url) {
        try {
            JSONObject res = new JSONObject();
            res.put("_action", jsCallback._action);
            res.put("status", statusOf(url));
            // The reply goes to the callback name the page supplied; if building the JSON throws,
            // the error is only printed and the page gets no answer.
            jsMethods.callJs(jsCallback.callback, res.toString());
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    @Override
    public void processAction(JSONObject jsonObject, JsCallback jsCallback) {
        JavaScriptMethods jsMethods = getJsMethods();
        // Without JS methods nothing is sent back.
        if (jsMethods != null) {
            answer(jsMethods, jsCallback, jsonObject.optString("url"));
        }
    }

    @Override
    public boolean getIntervalTimeState() {
        return false;
    }
}
