package unnamed;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.model.POI;
import com.autonavi.minimap.errorback.ErrorReportStarter;

import org.json.JSONObject;

/**
 * The web page's "report an error": type 2 reports an error of the POI in poiInfo, any other type
 * opens the feedback page.
 */
public class ErrorReportAction extends JsAction {

    @Override
    public void doAction(JSONObject json, JsCallback callback) {
        JavaScriptMethods methods = getJsMethods();
        if (methods == null || methods.mFragment == null) {
            return;
        }
        if ("2".equals(json.optString("type"))) {
            JSONObject poiJson = json.optJSONObject("poiInfo");
            POI poi = poiJson == null ? null : JsonFieldUtil.poiFromJson(poiJson.toString());
            if (poi != null && poi.getPoint().x > 0 && poi.getPoint().y > 0) {
                ErrorReportStarter.showPoiError(methods.mFragment, poi);
            }
        } else {
            ErrorReportStarter.showFeedback(methods.mFragment);
        }
    }
}
