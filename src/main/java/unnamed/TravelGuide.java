/*
 * Travel guide result parsed from JSON. parseJson first adds fixed guide and theme entries built
 * from resource strings and icons, then reads the resident flag, current city, nearby cities and
 * POI blocks. Guide entries get currentCity attached after it is read, so a response without
 * current_city leaves them with whatever currentCity already held. The lists are never cleared, so
 * each parseJson call with data appends another set of entries.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.PluginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 旅游指南接口
 *
 */
public final class TravelGuide extends ApiResult {

	/**
	 * 当前是否为常住地
	 */
	public String isResident;

	public CityLocation currentCity;

	public List<CityLocation> nearbyCities;
	public List<TravelBlock> blocks;
	public List<TravelItem> guideItems;
	public List<TravelItem> themeItems;
	
	
	/**
	 * Titles are read once when the class initializes, so the application and its resources must
	 * be available before TravelGuide is first used; the specialty title comes through CC and the
	 * rest through PluginManager.
	 */
	private static final String sceneTitle = PluginManager.getApplication().getString(R.string.travel_guide_spot_scene);//景点场景
	private static final String foodTitle = PluginManager.getApplication().getString(R.string.travel_guide_food); //美食
	private static final String specialtyTitle = CC.getApplication().getApplicationContext().getResources().getString(R.string.travel_guide_specialties); //特产
	private static final String routeTitle = PluginManager.getApplication().getString(R.string.travel_guide_route);//路线
	private static final String holidayVillageTitle = PluginManager.getApplication().getString(R.string.travel_guide_holiday_village);//度假村
	private static final String templeTitle = PluginManager.getApplication().getString(R.string.travel_guide_temple); //寺庙
	private static final String amusementParkTitle = PluginManager.getApplication().getString(R.string.travel_guide_amusement_park);//游乐园
	private static final String weekendHappyTitle = PluginManager.getApplication().getString(R.string.travel_guide_weekend_happy);//周末去哪
	
	


	/**
	 * All four lists start empty; currentCity stays null until a response carries current_city.
	 */
	public TravelGuide() {
		blocks = new ArrayList<TravelBlock>();
		guideItems = new ArrayList<TravelItem>();
		themeItems = new ArrayList<TravelItem>();
		nearbyCities = new ArrayList<CityLocation>();
	}

	@Override
	public void parseJson(JSONObject data) {
		// Base fields are parsed before the null check, so the base class also receives a null
		// object.
		super.parseJson(data);

		if (data == null)
			return;
		
		
		// 组装默认服务
		TravelItem item = new TravelItem();
		item.title = sceneTitle;
		item.imageRes = R.drawable.travel_spot_scene;
		item.type = "3";
		item.jumpUrl = "androidamap://openFeature?featureName=spotGuide&sourceApplication=nearby&url=travel%2Flist_tourist.html";
		guideItems.add(item);

		item = new TravelItem();
		item.title = foodTitle;
		item.imageRes = R.drawable.travel_food;
		item.type = "3";
		item.jumpUrl = "androidamap://openFeature?featureName=spotGuide&sourceApplication=nearby&url=travel%2Ffavo_food.html";
		guideItems.add(item);

		item = new TravelItem();
		item.title = specialtyTitle;
		item.imageRes = R.drawable.travel_specialty;
		item.type = "3";
		item.jumpUrl = "androidamap://openFeature?featureName=spotGuide&sourceApplication=nearby&url=travel%2Ffavo_product.html";
		guideItems.add(item);

		item = new TravelItem();
		item.title = routeTitle;
		item.imageRes = R.drawable.travel_route;
		item.type = "3";
		item.jumpUrl = "androidamap://openFeature?featureName=spotGuide&sourceApplication=nearby&url=travel%2Flist_guide.html";
		guideItems.add(item);

		// Three theme entries use type 1 with a category code instead of a URL; the last theme
		// entry is type 3 with a URL, like the guide entries.
		item = new TravelItem();
		item.title = holidayVillageTitle;
		item.categoryCode = "080401";
		item.imageRes = R.drawable.travel_holiday_village;
		item.type = "1";
		themeItems.add(item);

		item = new TravelItem();
		item.title = templeTitle;
		item.categoryCode = "110205|110207";
		item.imageRes = R.drawable.travel_temple;
		item.type = "1";
		themeItems.add(item);

		item = new TravelItem();
		item.title = amusementParkTitle;
		item.categoryCode = "080501";
		item.imageRes = R.drawable.travel_amusement_park;
		item.type = "1";
		themeItems.add(item);

		item = new TravelItem();
		item.title = weekendHappyTitle;
		item.imageRes = R.drawable.travel_weekend_happy;
		item.type = "3";
		item.jumpUrl = "androidamap://openFeature?featureName=Weekend&sourceApplication=nearby";
		themeItems.add(item);

		// 当前是否为常住地
		isResident = data.optString("isresident");

		JSONObject objCity = data.optJSONObject("current_city");
		if (objCity != null) {
			currentCity = new CityLocation();
			currentCity.fromJson(objCity);
		}
		
		// 同时更新下默认服务的city参数
		for (int i = 0; i < guideItems.size(); i++) {
			guideItems.get(i).city = currentCity;
		}

		JSONArray arr = data.optJSONArray("nearby_city");
		// Non-object entries are skipped, and the rest keep their order.
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				objCity = arr.optJSONObject(i);
				if (objCity == null)
					continue;

				CityLocation cityLocation = new CityLocation();
				cityLocation.fromJson(objCity);
				nearbyCities.add(cityLocation);
			}
		}

		// Each object becomes a block even without a pois array; non-object blocks and POIs are
		// skipped.
		arr = data.optJSONArray("blocks");
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject objBlock = arr.optJSONObject(i);
				if (objBlock == null)
					continue;

				TravelBlock travelBlock = new TravelBlock();
				travelBlock.blockName = objBlock.optString("block_name");
				travelBlock.category = objBlock.optString("category");
				JSONArray poiArr = objBlock.optJSONArray("pois");
				if (poiArr != null) {
					for (int j = 0; j < poiArr.length(); j++) {
						JSONObject objPoi = poiArr.optJSONObject(j);
						if (objPoi == null)
							continue;

						PoiItem poi = new PoiItem();
						poi.fromJson(objPoi);
						travelBlock.pois.add(poi);
					}
				}
				blocks.add(travelBlock);
			}
		}
	}

	@Override
	public String toString() {
		// Extends the base text with the resident flag, current city, nearby cities and blocks;
		// guide and theme entries are left out.
		String text = super.toString();
		text += ",isresident:" + isResident;
		if (currentCity != null)
			text += ",current_city:" + currentCity.toString();

		if (nearbyCities != null)
			text += ",nearby_city:" + Arrays.toString(nearbyCities.toArray());

		if (blocks != null)
			text += ",blocks:" + Arrays.toString(blocks.toArray());
		return text;
	}
}
