/*
 * Serves the page's "openPoi" call. It rebuilds a POI from the poiInfo JSON and skips the call
 * when the POI has no name. It then starts one of two pages from the hosting fragment, with a
 * bundle marking the call as from the web and carrying the tab, the HTML5 type and the POI.
 */
package com.autonavi.minimap.jsaction;

import android.text.TextUtils;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.fragment.PoiDetailFragment;
import com.autonavi.map.search.fragment.SinglePoiOnMap;

import org.json.JSONObject;

import unnamed.JsonFieldUtil;

/**
 * JS action "openPoi": opens the POI of {"poiInfo"} in its detail page ("status" 1) or alone on
 * the map, at tab "showTab".
 */
public class OpenPoiAction extends JsAction {

    @Override
    public void doAction(JSONObject json, JsCallback callback) {
        JavaScriptMethods methods = getJsMethods();
        JSONObject poiInfo = json.optJSONObject("poiInfo");
        // A missing bridge or a missing poiInfo object ends the call with nothing opened.
        if (methods == null || poiInfo == null) {
            return;
        }
        // The JSON object is turned back into text for the parser; a null POI or one without a
        // name opens nothing.
        POI poi = JsonFieldUtil.poiFromJson(poiInfo.toString());
        if (poi == null || TextUtils.isEmpty(poi.getName())) {
            return;
        }
        // Only status 1 opens the detail page; a missing status reads as 0 through optInt, as do
        // other values, and opens SinglePoiOnMap.
        boolean animateToTop = json.optInt("status") == 1;
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putBoolean("isFromWeb", true);
        // optInt gives 0 when showTab or HTML5_TYPE is missing, so the page opens on tab 0.
        bundle.putInt("showTab", json.optInt("showTab"));
        bundle.putBoolean("animateToTop", animateToTop);
        bundle.putInt("html_type", json.optInt("HTML5_TYPE"));
        bundle.putSerializable("POI", poi);
        if (animateToTop) {
            methods.mFragment.startFragment(PoiDetailFragment.class, bundle);
        } else {
            methods.mFragment.startFragment(SinglePoiOnMap.class, bundle);
        }
    }
}
