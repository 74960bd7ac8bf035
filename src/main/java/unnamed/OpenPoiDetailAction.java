/*
 * Opens search-module fragment 2 with a POI. The POI is parsed from the request's "poiInfo"
 * object, or, when that gives none, taken from the current page's bundle under "POI".
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.js.JsCommonAction;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.JsonHelper;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.search.inter.IOpenSearchFragment;

import org.json.JSONObject;

public class OpenPoiDetailAction extends JsCommonAction {

    @Override
    public void processAction(JSONObject param, JsCallback successCallback) {
        if (this.getJsMethods() == null) {
            return;
        }
        JSONObject poiInfo = param.optJSONObject("poiInfo");
        // A missing poiInfo gives null here. If the page bundle has no POI either, the fragment is
        // still started with a null POI.
        POI poi = poiInfo == null ? null : JsonHelper.getPoiFromJson(poiInfo.toString());
        // 未传入poiInfo时使用页面bundle中的POI
        if (poi == null) {
            if (getJsMethods() != null && getJsMethods().getBundle() != null) {
                poi = (POI) getJsMethods().getBundle().getObject("POI");
            }
        }
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("POI", poi);
        if (getJsMethods() != null) {
            IOpenSearchFragment searchModule = CC.getService(IOpenSearchFragment.class);
            if (searchModule != null) {
                searchModule.startFragment(getJsMethods().mFragment, 2, bundle);
            }
        }
    }


    /**
     * Answers true whenever the base class asks for the interval-time state; what that state
     * controls is decided in JsCommonAction.
     */
    @Override
    public boolean getIntervalTimeState() {
        return true;
    }
}
