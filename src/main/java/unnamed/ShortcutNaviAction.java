/*
 * Handles a web page's request to add a home-screen navigation shortcut: it resolves a POI, wraps
 * it in a CustomPoi named after the POI, and opens the shortcut page from the page's fragment.
 */
package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.myProfile.CustomPoi;
import com.autonavi.minimap.myProfile.MyUsefulAddressAddShortcutFragment;

import org.json.JSONObject;

/** JS action "shortcutNavi": opens the page that puts a navigation shortcut to the POI on the home screen. */
public class ShortcutNaviAction extends JsAction {
    @Override
    public void doAction(JSONObject json, JsCallback callback) {
        JavaScriptMethods methods = getJsMethods();
        if (methods == null) {
            return;
        }
        JSONObject poiInfo = json.optJSONObject("poiInfo");
        POI poi = poiInfo != null ? JsonFieldUtil.poiFromJson(poiInfo.toString()) : null;
        // Unlike the other POI actions, this one also falls back to the page's POI when a poiInfo
        // is given but parses to null.
        if (poi == null) {
            poi = methods.getCurPoi();
        }
        // Without any POI there is nothing to put on the shortcut, so the request ends here.
        if (poi == null) {
            return;
        }
        CustomPoi custom = new CustomPoi();
        custom.setPOI(poi);
        custom.setCustomName(poi.getName());
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject(MyUsefulAddressAddShortcutFragment.CUSTOM_POI_KEY, custom);
        methods.mFragment.startFragment(MyUsefulAddressAddShortcutFragment.class, bundle);
    }
}
