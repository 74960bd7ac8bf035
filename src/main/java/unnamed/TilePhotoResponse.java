package unnamed;

import android.graphics.Point;
import android.text.TextUtils;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.minimap.map.VirtualEarthProjection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups photo POIs by tile id. tilePois stays null when img_list is missing or empty, so readers
 * must handle null and not only an empty map.
 */
public final class TilePhotoResponse extends ApiResult {
    public Map<String, List<POI>> tilePois;

    @Override
    public final void parseJson(JSONObject jSONObject) {
        super.parseJson(jSONObject);
        JSONArray optJSONArray = jSONObject.optJSONArray("img_list");
        if (optJSONArray != null && optJSONArray.length() > 0) {
            this.tilePois = new HashMap();
            // The catch wraps both loops, so one non-object entry stops parsing and leaves only
            // the tiles finished before it.
            try {
                int length = optJSONArray.length();
                for (int i2 = 0; i2 < length; i2++) {
                    JSONObject jSONObject2 = optJSONArray.getJSONObject(i2);
                    String optString = jSONObject2.optString("tileid", "");
                    // Tiles with no id or no photos get no map entry.
                    if (!TextUtils.isEmpty(optString)) {
                        JSONArray optJSONArray2 = jSONObject2.optJSONArray("tile_img_list");
                        if (optJSONArray2 != null && optJSONArray2.length() > 0) {
                            int length2 = optJSONArray2.length();
                            ArrayList arrayList = new ArrayList();
                            int i = 0;
                            while (i < length2) {
                                JSONObject jSONObject3 = optJSONArray2.getJSONObject(i);
                                POI poi = POIFactory.createPOI();
                                poi.setIconURL(jSONObject3.optString("url", ""));
                                poi.setAdCode(jSONObject3.optString("adcode", ""));
                                String optString2 = jSONObject3.optString("x", "");
                                String optString3 = jSONObject3.optString("y", "");
                                // A missing or non-numeric x or y throws NumberFormatException,
                                // which is not a JSONException and so leaves parseJson.
                                double doubleValue = Double.valueOf(optString2).doubleValue();
                                // y is passed first and x second, and the result is in pixels at
                                // level 20.
                                Point point = VirtualEarthProjection.LatLongToPixels(Double.valueOf(optString3).doubleValue(), doubleValue, 20);
                                poi.setPoint(new GeoPoint(point.x, point.y));
                                poi.setId(jSONObject3.optString("poi_id", ""));
                                // area_id is stored as the POI city code.
                                poi.setCityCode(jSONObject3.optString("area_id", ""));
                                arrayList.add(poi);
                                i++;
                            }
                            this.tilePois.put(optString, arrayList);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
