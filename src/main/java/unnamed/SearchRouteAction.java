/*
 * Handles a web page's request to plan a route: it takes the destination POI from the request or
 * from the page and opens the route page with that POI as the end point.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.route.inter.IOpenRouteFragment;

import org.json.JSONObject;

/** JS action "searchRoute": opens the route page with the POI of {"poiInfo"} (else the page's) as the end. */
public class SearchRouteAction extends JsAction {
    @Override
    public void doAction(JSONObject json, JsCallback callback) {
        JavaScriptMethods methods = getJsMethods();
        IOpenRouteFragment route = CC.getService(IOpenRouteFragment.class);
        // With no bridge or no route service there is nothing to open, so the request is ignored.
        if (methods == null || route == null) {
            return;
        }
        JSONObject poiInfo = json.optJSONObject("poiInfo");
        POI poi = poiInfo != null ? JsonFieldUtil.poiFromJson(poiInfo.toString()) : methods.getCurPoi();
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // With no POI the route page still opens, only without a preset end point.
        if (poi != null) {
            bundle.putObject("bundle_key_poi_end", poi);
        }
        route.openRouteFragment(bundle);
    }
}
