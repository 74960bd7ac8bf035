/*
 * One page of POI results parsed from JSON: the total, the page number and the items.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旅游poi分页结果
 *
 */
public final class PoiPage {

	/**
	 * 查询的zhoubian poi点结果总数
	 */
	public int total;
	/**
	 * poi点所在页数
	 */
	public int page;

	public List<PoiItem> pois;

	public PoiPage() {
		total = 0;
		page = 0;
		pois = new ArrayList<PoiItem>();
	}

	public void fromJson(JSONObject json) {
		if (json == null)
			return;

		String sTotal = json.optString("total", "");
		String sPage = json.optString("page", "");
		// Both numbers are parsed in order. A missing or non-numeric total leaves both unchanged,
		// and a bad page keeps the new total with the old page.
		try {
			total = Integer.parseInt(sTotal);
			page = Integer.parseInt(sPage);
		} catch (NumberFormatException e) {
		}

		JSONArray poiArr = json.optJSONArray("pois");
		if (poiArr != null && poiArr.length() > 0) {
			JSONObject poiObj = null;
			try {
				// A non-object entry throws and stops the loop, but items parsed before it are
				// kept.
				for (int i = 0; i < poiArr.length(); i++) {
					poiObj = poiArr.getJSONObject(i);
					PoiItem poi = new PoiItem();
					poi.fromJson(poiObj);
					pois.add(poi);
				}
			} catch (JSONException e) {

			}
		}
	}

	public void addPoi(PoiItem poi) {
		if (poi != null) {
			pois.add(poi);
		}
	}

}
