/*
 * Returns the current life entity's movie id to the page's JavaScript callback, echoing the
 * callback's _action with it. Nothing is sent when the bridge is missing or the id equals the
 * empty string.
 */
package unnamed;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.js.action.BaseLifeAction;
import com.autonavi.common.utils.CatchExceptionUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMovieIdAction extends BaseLifeAction {

    /**
     * 功能描述：获取movieID
     *
     * @param param
     * @param successCallback
     */
    @Override
    public void doAction(JSONObject param, JsCallback successCallback) {
        JavaScriptMethods jsMethods = getJsMethods();
        if(jsMethods == null) {
            return;
        }

        String movieID = mLifeEntity.getMovieId();
        if (!"".equals(movieID)) {
            try {
                JSONObject json = new JSONObject();
                json.put("_action", successCallback._action);
                json.put("movieID", movieID);
                // The reply is a JSON string passed to the function named in
                // successCallback.callback; a JSONException is only logged.
                jsMethods.callJs(successCallback.callback, json.toString());
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }
}
