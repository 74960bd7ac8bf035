/*
 * Reads the current POI through the JS methods and returns without any reply when either is
 * missing; otherwise a single JSON reply goes to the page's callback.
 */
package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS action "getPoiInfo": answers the page's POI ("poiInfo"), whether it is a saved favourite and
 * the tab the page opens on ("showTab").
 */
public class GetPoiInfoAction extends JsAction {
    @Override
    public void doAction(JSONObject json, JsCallback callback) {
        JavaScriptMethods methods = getJsMethods();
        POI poi = methods == null ? null : methods.getCurPoi();
        if (poi == null) {
            return;
        }
        try {
            JSONObject res = new JSONObject();
            res.put("_action", callback._action);
            res.put("showTab", methods.pageAnchor);
            // poiToJson yields a JSON string that is parsed back into an object, so poiInfo
            // arrives as nested JSON, not a quoted string; a malformed string ends in the catch
            // and no reply is sent.
            res.put("poiInfo", new JSONObject(JsonFieldUtil.poiToJson(poi)));
            res.put("isFavorite", methods.IsSaveForCurPoi());
            methods.callJs(callback.callback, res.toString());
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }
}
