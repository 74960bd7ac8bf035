/*
 * Turns a JSON response string into a PoiList2 of LifePOI entries. parsePoiResult parses the text
 * and records the code. Only when the code is 1 does it read the total and hand each object in
 * poi_list to parsePoi, which fills one LifePOI. Empty or unparsable input, or any code other than
 * 1, yields a list with no POIs rather than an exception.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.life.common.LifePOI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PoiResultParser {
    public static PoiList2 parsePoiResult(String data) {
        PoiList2 poiResult = new PoiList2();
        JSONObject jSObj = null;
        // Parse failures are logged and leave jSObj null, so the caller still gets a PoiList2 with
        // nothing set instead of an error.
        if (!TextUtils.isEmpty(data)) {
            try {
                jSObj = new JSONObject(data);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        if (jSObj != null) {
            poiResult.setReturnCode(jSObj.optInt("code"));
            if (poiResult.getReturnCode() == 1) {
                poiResult.total = jSObj.optInt("total");
                JSONArray poiList = jSObj.optJSONArray("poi_list");
                if (poiList != null) {
                    for (int i = 0; i < poiList.length(); i++) {
                        JSONObject poiJSObj = poiList.optJSONObject(i);
                        // Entries that are not JSON objects are skipped, so the list can be
                        // shorter than poi_list.
                        if (poiJSObj != null) {
                            poiResult.addPoi(parsePoi(poiJSObj));
                        }
                    }
                }
            }
        }
        return poiResult;
    }

    private static LifePOI parsePoi(JSONObject jSObj) {
        LifePOI poi = POIFactory.createPOI(LifePOI.class);
        poi.setId(jSObj.optString("id"));
        poi.setName(jSObj.optString("name"));
        poi.setSceneLevel(jSObj.optString("sc_level"));
        poi.setMinCost(jSObj.optString("sc_price_lowest"));
        String longitude = jSObj.optString("longitude");
        String latitude = jSObj.optString("latitude");
        // The point is set only when both coordinates are present and numeric; otherwise this step
        // leaves the point untouched.
        if (!(TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude))) {
            try {
                poi.setPoint(new GeoPoint(Double.parseDouble(longitude), Double.parseDouble(latitude)));
            } catch (NumberFormatException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        JSONObject cmsPoiJSObj = jSObj.optJSONObject("cmspoi");
        if (cmsPoiJSObj != null) {
            JSONArray picList = cmsPoiJSObj.optJSONArray("pic_list");
            // Only the first pic_list entry becomes the image URL.
            if (picList != null && picList.length() > 0) {
                poi.setImageURL(picList.optString(0));
            }
        }
        return poi;
    }
}
