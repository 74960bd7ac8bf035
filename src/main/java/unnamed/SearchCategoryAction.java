/*
 * Handles a web page's request to open the category search. It picks the center POI from the
 * request or from the page, picks the keyword, packs both into a bundle and starts the search
 * fragment from the page's fragment.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.search.inter.IOpenSearchFragment;

import org.json.JSONObject;

/**
 * JS action "searchCategory": opens the search around the POI of {"poiInfo"} (else the page's)
 * with {"keywords"} (else {"category"}) filled in.
 */
public class SearchCategoryAction extends JsAction {
    @Override
    public void doAction(JSONObject json, JsCallback callback) {
        JavaScriptMethods methods = getJsMethods();
        IOpenSearchFragment search = CC.getService(IOpenSearchFragment.class);
        // Without the web bridge or the search service there is no page to start from, so the
        // request is dropped silently.
        if (methods == null || search == null) {
            return;
        }
        JSONObject poiInfo = json.optJSONObject("poiInfo");
        POI poi = poiInfo != null ? JsonFieldUtil.poiFromJson(poiInfo.toString()) : methods.getCurPoi();
        String keyword = json.optString("keywords");
        // optString gives an empty string for a missing key, so an absent or empty keywords value
        // falls back to category, which may itself be empty.
        if (TextUtils.isEmpty(keyword)) {
            keyword = json.optString("category");
        }
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        if (poi != null) {
            bundle.putObject("POI", poi);
        }
        bundle.putString("keyword", keyword);
        search.startFragment(methods.mFragment, 3, bundle);
    }
}
