/*
 * Builds a TravelChannelData from the channel answer text. It reads code and total first, then
 * turns each entry of the "recommend", "quick_search" and "hot_city" arrays into a LifePOI,
 * QuickSearchItem or HotCityItem, in order. Channel entries are not filled here. Any
 * JSONException, including text that is not a JSON object, sets code to 0 but still returns the
 * object with whatever was filled before the failure.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POIFactory;
import com.autonavi.minimap.life.common.LifePOI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the travel channel answer; code 0 when it is no JSON. */
public final class TravelChannelParser {
    public static TravelChannelData parse(String json) {
        TravelChannelData data = new TravelChannelData();
        try {
            JSONObject obj = new JSONObject(json);
            data.code = obj.optInt("code");
            data.totalCount = obj.optInt("total");
            JSONArray list = obj.optJSONArray("recommend");
            // The null check in the loop condition skips a missing array, so its list stays empty
            // rather than the parse failing.
            for (int i = 0; list != null && i < list.length(); i++) {
                // getJSONObject throws on an entry that is not an object, which ends the whole
                // parse, not just this entry.
                JSONObject item = list.getJSONObject(i);
                LifePOI poi = POIFactory.createPOI(LifePOI.class);
                poi.setId(item.optString("poiid"));
                poi.setName(item.optString("name"));
                poi.setImageURL(item.optString("pic_url"));
                poi.setSceneLevel(item.optString("level"));
                poi.setMinCost(item.optString("min_cost"));
                // optDouble gives NaN for a missing or non-numeric "x" or "y", and that goes into
                // the GeoPoint as it is.
                poi.setPoint(new GeoPoint(item.optDouble("x"), item.optDouble("y")));
                data.recommendList.add(poi);
            }
            list = obj.optJSONArray("quick_search");
            for (int i = 0; list != null && i < list.length(); i++) {
                TravelChannelData.QuickSearchItem item = new TravelChannelData.QuickSearchItem();
                item.name = list.getJSONObject(i).optString("name");
                item.keyword = list.getJSONObject(i).optString("keyword");
                data.quickSearchList.add(item);
            }
            list = obj.optJSONArray("hot_city");
            for (int i = 0; list != null && i < list.length(); i++) {
                TravelChannelData.HotCityItem item = new TravelChannelData.HotCityItem();
                item.name = list.getJSONObject(i).optString("name");
                item.adcode = list.getJSONObject(i).optString("adcode");
                data.hotCityList.add(item);
            }
        } catch (JSONException e) {
            data.code = 0;
        }
        return data;
    }
}
