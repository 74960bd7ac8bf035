/*
 * Handles a web page's request to show a POI on the map: it resolves the POI and starts the
 * single-POI map page, flagged as opened from the web.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.model.POI;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.fragment.SinglePoiOnMap;

import org.json.JSONObject;

/** JS action "showOnMap": shows the POI of {"poiInfo"} (else the page's POI) alone on the map. */
public class ShowOnMapAction extends JsAction {
    @Override
    public void doAction(JSONObject json, JsCallback callback) {
        JavaScriptMethods methods = getJsMethods();
        if (methods == null) {
            return;
        }
        JSONObject poiInfo = json.optJSONObject("poiInfo");
        POI poi = poiInfo != null ? JsonFieldUtil.poiFromJson(poiInfo.toString()) : methods.getCurPoi();
        // && binds tighter than ||, so the request is dropped for a null POI or for one with
        // neither a name nor a point; a POI with only one of the two still opens.
        if (poi == null || TextUtils.isEmpty(poi.getName()) && poi.getPoint() == null) {
            return;
        }
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putSerializable("POI", poi);
        bundle.putBoolean("isFromWeb", true);
        methods.mFragment.startFragment(SinglePoiOnMap.class, bundle);
    }
}
