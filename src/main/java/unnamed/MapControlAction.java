/*
 * Handles a JS call by opening the single-POI map page for the POI of the current web page, marked
 * as coming from the web. With no JS methods or no current POI it returns at once, and the
 * callback is not called on any path.
 */
package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.fragment.SinglePoiOnMap;

import org.json.JSONObject;

/** JS action "mapControl": shows the page's POI alone on the map. */
public class MapControlAction extends JsAction {
    @Override
    public void doAction(JSONObject json, JsCallback callback) {
        JavaScriptMethods methods = getJsMethods();
        POI poi = methods == null ? null : methods.getCurPoi();
        if (poi == null) {
            return;
        }
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putSerializable("POI", poi);
        bundle.putBoolean("isFromWeb", true);
        methods.mFragment.startFragment(SinglePoiOnMap.class, bundle);
    }
}
