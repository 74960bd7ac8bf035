/*
 * Builds a FoodRankingInfo from a ranking response in three parts: required header fields, an
 * optional tab list, and an optional poi_list of template POIs. A JSONException stops parsing and
 * returns whatever was filled by then.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POIFactory;
import com.autonavi.minimap.life.common.LifePOI;
import com.autonavi.minimap.life.food.data.FoodRankingInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FoodRankingParser {
	public static FoodRankingInfo parseRankingInfo(String jsonString) {
		FoodRankingInfo result = new FoodRankingInfo();
		try{
			JSONObject object = new JSONObject(jsonString);
			// All eight header fields are required, and a missing one leaves the tabs and POIs
			// unparsed.
			result.code = object.getInt("code");
			result.result = object.getBoolean("result");
			result.timestamp = object.getString("timestamp");
			result.message = object.getString("message");
			result.total = object.getInt("total");
			result.page_total = object.getInt("page_total");
			result.pagenum = object.getInt("pagenum");
			result.pagesize = object.getInt("pagesize");
			if (object.has("tab")) {
				result.tab = new ArrayList<FoodRankingInfo.RankingTab>();
				JSONArray tabArray = object.getJSONArray("tab");
				for (int i = 0; i < tabArray.length(); i++) {
					JSONObject jo = tabArray.getJSONObject(i);
					FoodRankingInfo.RankingTab tab = new FoodRankingInfo.RankingTab();
					tab.list_id = jo.getString("list_id");
					tab.list_name = jo.getString("list_name");
					tab.city = jo.getString("city");
					result.tab.add(tab);
				}
			}
			if (object.has("poi_list")) {
				result.poi_list = new ArrayList<LifePOI>();
				JSONArray poi_list = object.getJSONArray("poi_list");
				for (int i = 0; i < poi_list.length(); i++) {
					LifePOI infoPoi = POIFactory.createPOI(LifePOI.class);
					JSONObject json = poi_list.optJSONObject(i);
					new PoiTemplateParser<LifePOI>().parseTemplate(infoPoi, json);
					// POIs without template data are skipped.
					if (infoPoi.getTemplateData() != null) {
						infoPoi.setId(json.optString("poiid"));
						infoPoi.setName(json.optString("poi_name"));
						// pic_url uses getString, so a POI missing it ends the whole parse. The id
						// and name use optString and never throw.
						infoPoi.setImageURL(json.getString("pic_url"));
						double targetlat = json.optDouble("x");
						double targetlon = json.optDouble("y");
						// The value of "x" is passed as the first GeoPoint argument and "y" as the
						// second.
						GeoPoint targetpoint = new GeoPoint(targetlat, targetlon);
						infoPoi.setPoint(targetpoint);
						result.poi_list.add(infoPoi);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
