/*
 * Sends a car route request to the route service, with the route planned at once. The end point
 * comes from the JSON's poiInfo object, else from the page's current POI. Nothing is ever answered
 * through the callback. A missing JS bridge, route service or POI ends the action silently.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.route.RouteType;
import com.autonavi.minimap.route.inter.IOpenRouteFragment;

import org.json.JSONObject;

/**
 * JS action "startNavi": plans a car route from the user's position to the POI of {"poiInfo"}
 * (else the page's), from which the navigation starts.
 */
public class StartNaviAction extends JsAction {
    @Override
    public void doAction(JSONObject json, JsCallback callback) {
        JavaScriptMethods methods = getJsMethods();
        IOpenRouteFragment route = CC.getService(IOpenRouteFragment.class);
        // Both are needed before anything else runs: the bridge supplies the fallback POI and the
        // service opens the route page.
        if (methods == null || route == null) {
            return;
        }
        JSONObject poiInfo = json.optJSONObject("poiInfo");
        // When poiInfo is present it wins over the page's POI, even if JsonFieldUtil.poiFromJson
        // yields null from it; the check below then stops the action.
        POI poi = poiInfo != null ? JsonFieldUtil.poiFromJson(poiInfo.toString()) : methods.getCurPoi();
        if (poi == null) {
            return;
        }
        // Only the end point, route type and auto flag go into the bundle; no start is given here.
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("bundle_key_poi_end", poi);
        bundle.putObject("bundle_key_route_type", RouteType.CAR);
        bundle.putBoolean("bundle_key_auto_route", true);
        route.openRouteFragment(bundle);
    }
}
