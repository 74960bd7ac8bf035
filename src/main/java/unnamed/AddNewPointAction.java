/*
 * Passes a web page's request to the error-report service. doAction looks up IErrorReportStarter
 * through CC, turns the optional "poiInfo" object into a POI and starts the add-point flow with a
 * PluginMsg that carries that POI under "poi".
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.minimap.basemap.errorback.inter.IErrorReportStarter;
import com.autonavi.plugin.PluginMsg;

import org.json.JSONObject;

/** JS action "addNewPoint": opens the page that reports a missing place, at {"poiInfo"}. */
public class AddNewPointAction extends JsAction {
    @Override
    public void doAction(JSONObject json, JsCallback callback) {
        IErrorReportStarter starter = CC.getService(IErrorReportStarter.class);
        // Returns without doing anything when the action has no JS methods attached or the service
        // is absent.
        if (getJsMethods() == null || starter == null) {
            return;
        }
        JSONObject poiInfo = json.optJSONObject("poiInfo");
        // A missing "poiInfo" still starts the flow, with a null POI.
        POI poi = poiInfo != null ? JsonFieldUtil.poiFromJson(poiInfo.toString()) : null;
        starter.startAddPoiFromSearch(new PluginMsg(CC.getApplication().getPackageName(), "startAddPoiFromSearch").put("poi", poi));
    }
}
