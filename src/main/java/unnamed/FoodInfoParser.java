/*
 * Turns the food home page JSON response into a FoodInfo. The other fields are read only when code
 * is 1. recommend_area yields tabs plus template POIs, and food_area yields nearby points, named
 * areas and hot points, all through parsePoiList. Any exception ends the parse, but the partly
 * filled FoodInfo is still returned.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POIFactory;
import com.autonavi.minimap.life.common.LifePOI;
import com.autonavi.minimap.life.food.data.FoodCircle;
import com.autonavi.minimap.life.food.data.FoodCirclePoi;
import com.autonavi.minimap.life.food.data.FoodInfo;
import com.autonavi.minimap.life.food.data.FoodRecommend;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <美食首页数据解析类>
 */
public final class FoodInfoParser {

    /**
     * optInt gives 0 for a missing code, so nothing else is read. After that the header fields use
     * getters that throw, and a missing one leaves every later field unset.
     */
    public static FoodInfo parseFoodInfo(String jsonString) {
        FoodInfo info = new FoodInfo();
        try {
            JSONObject data = new JSONObject(jsonString);
            info.code = data.optInt("code");
            if (info.code == 1) {
                info.timestamp = data.getString("timestamp");
                info.message = data.getString("message");
                info.version = data.getString("version");
                info.result = data.getBoolean("result");
                info.has_food_page = data.getBoolean("has_food_page");
                //推荐
                if (data.has("recommend_area")) {
                    JSONObject recommend = data.getJSONObject("recommend_area");
                    info.recommend_area = new FoodRecommend();
                    info.recommend_area.count = recommend.getInt("count");
                    info.recommend_area.pagenum = recommend.getInt("pagenum");
                    info.recommend_area.pagesize = recommend.getInt("pagesize");
                    JSONArray tabs = recommend.getJSONArray("tabs");
                    info.recommend_area.tabs = new ArrayList<FoodRecommend.RecommendTab>();

                    for (int i = 0; i < tabs.length(); i++) {
                        JSONObject jo = tabs.getJSONObject(i);
                        FoodRecommend.RecommendTab tab = new FoodRecommend.RecommendTab();
                        tab.name = jo.getString("name");
                        tab.type = jo.getString("type");
                        info.recommend_area.tabs.add(tab);
                    }
                    // getJSONArray throws when "poi" is absent, which ends the parse with the tabs
                    // already stored.
                    JSONArray poi_list = recommend.getJSONArray("poi");
                    if (poi_list != null) {
                        info.recommend_area.poi_list = new ArrayList<LifePOI>();
                        for (int i = 0; i < poi_list.length(); i++) {
                            LifePOI poi = POIFactory.createPOI(LifePOI.class);
                            JSONObject json = poi_list.optJSONObject(i);
                            new PoiTemplateParser<LifePOI>().parseTemplate(poi, json);
                            // Only POIs whose template data parsed are kept, so poi_list can be
                            // shorter than the JSON array.
                            if (poi.getTemplateData() != null) {
                                poi.setId(json.optString("id"));
                                poi.setName(json.optString("name"));
                                double lat = json.optDouble("latitude");
                                double lon = json.optDouble("longitude");
                                // GeoPoint gets the longitude first, then the latitude.
                                GeoPoint point = new GeoPoint(lon, lat);
                                poi.setPoint(point);
                                info.recommend_area.poi_list.add(poi);
                            }
                        }
                    }
                }
                //商圈
                if (data.has("food_area")) {
                    JSONObject foodArea = data.getJSONObject("food_area");
                    info.food_area = new FoodCircle();
                    if (foodArea.has("nearby_points")) {
                        JSONArray nearbys = foodArea.getJSONArray("nearby_points");
                        info.food_area.nearby_points = new ArrayList<FoodCirclePoi>();
                        parsePoiList(nearbys, info.food_area.nearby_points);
                    }
                    if (foodArea.has("areas")) {
                        JSONArray areas = foodArea.getJSONArray("areas");
                        info.food_area.areas = new ArrayList<FoodCircle.FoodAreasCircle>();
                        // Every area entry needs both a name and a points array. Otherwise parsing
                        // stops there, keeping the areas added before it.
                        for (int i = 0; i < areas.length(); i++) {
                            JSONObject areaJo = areas.getJSONObject(i);
                            FoodCircle.FoodAreasCircle foodCircle = new FoodCircle.FoodAreasCircle();
                            foodCircle.name = areaJo.getString("name");
                            JSONArray points = areaJo.getJSONArray("points");
                            foodCircle.points = new ArrayList<FoodCirclePoi>();
                            parsePoiList(points, foodCircle.points);
                            info.food_area.areas.add(foodCircle);
                        }
                    }
                    if (foodArea.has("points")) {
                        JSONArray hots = foodArea.getJSONArray("points");
                        info.food_area.points = new ArrayList<FoodCirclePoi>();
                        parsePoiList(hots, info.food_area.points);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return info;
    }

    /**
     * Appends to result rather than replacing it. name, score, x and y are all required, and a
     * missing one throws to the caller after earlier points have already been added.
     */
    private static void parsePoiList(JSONArray array, ArrayList<FoodCirclePoi> result) throws JSONException {
        for (int index = 0; index < array.length(); index++) {
            FoodCirclePoi point = new FoodCirclePoi();
            JSONObject locationJo = array.getJSONObject(index);
            point.name = locationJo.getString("name");
            point.score = locationJo.getString("score");
            point.x = locationJo.getDouble("x");
            point.y = locationJo.getDouble("y");
            result.add(point);
        }
    }

}
