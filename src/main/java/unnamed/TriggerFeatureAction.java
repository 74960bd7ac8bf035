package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.errorback.inter.IErrorReportStarter;
import com.autonavi.plugin.PluginMsg;
import com.autonavi.minimap.search.inter.IOpenSearchFragment;

import org.json.JSONObject;

/**
 * JS action "triggerFeature": runs the page feature {"feature"} for the POI of {"poiInfo"} (else
 * the page's): "reportError" opens the error report of the place, "nearbyShop" the search around it;
 * other features are not offered here and do nothing.
 */
public class TriggerFeatureAction extends JsAction {
    @Override
    public void doAction(JSONObject json, JsCallback callback) {
        JavaScriptMethods methods = getJsMethods();
        if (methods == null) {
            return;
        }
        JSONObject poiInfo = json.optJSONObject("poiInfo");
        POI poi = poiInfo != null ? JsonFieldUtil.poiFromJson(poiInfo.toString()) : methods.getCurPoi();
        String feature = json.optString("feature");
        if ("reportError".equals(feature) && poi != null) {
            IErrorReportStarter starter = CC.getService(IErrorReportStarter.class);
            if (starter != null) {
                starter.startErrorReportListDialog(new PluginMsg(CC.getApplication().getPackageName(),
                        "startErrorReportListDialog").put("poi", poi));
            }
        } else if ("nearbyShop".equals(feature)) {
            IOpenSearchFragment search = CC.getService(IOpenSearchFragment.class);
            if (search != null) {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                if (poi != null) {
                    bundle.putObject("POI", poi);
                }
                search.startFragment(methods.mFragment, 3, bundle);
            }
        }
    }
}
