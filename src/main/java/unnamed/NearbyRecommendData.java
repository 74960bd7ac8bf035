/*
 * Parses a combined nearby-recommendation response in which each sub-result sits under its own
 * service path key. The base ApiResult parse runs first, then each section that is present is
 * parsed into its own response object. A section missing from the JSON leaves its field null, so
 * callers must null-check scene, trip, food, weather and driver separately.
 */
package unnamed;

import org.json.JSONObject;

public final class NearbyRecommendData extends ApiResult {
    public NearbyInfo scene;
    public CityTabsResponse trip;
    public ZoneResponse food;
    public WeatherResponse2 weather;
    public SearchHomeResponse driver;

    @Override
    public final void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (jsonObject != null) {
            JSONObject section = jsonObject.optJSONObject("/ws/mapapi/recommend/nearbyscene/");
            if (section != null) {
                this.scene = new NearbyInfo();
                this.scene.parseJson(section);
            }
            section = jsonObject.optJSONObject("/ws/mapapi/recommend/nearbytrip/");
            if (section != null) {
                this.trip = new CityTabsResponse();
                this.trip.parseJson(section);
                // Set after parseJson, so this fixed in-app feature URI replaces any cityTag the
                // section itself supplied.
                this.trip.cityTag = "androidamap://openFeature?featureName=spotGuide&sourceApplication=nearby&url=travel%2Flist_tickets.html&norotate=true";
            }
            section = jsonObject.optJSONObject("/ws/mapapi/recommend/nearbyfood/");
            if (section != null) {
                this.food = new ZoneResponse();
                this.food.parseJson(section);
            }
            JSONObject weatherInfo = jsonObject.optJSONObject("/ws/valueadded/weather/mojiweather/");
            if (weatherInfo != null) {
                this.weather = new WeatherResponse2();
                this.weather.parseJson(weatherInfo);
            }
            section = jsonObject.optJSONObject("/ws/mapapi/recommend/nearbydriver/");
            if (section != null) {
                this.driver = new SearchHomeResponse();
                this.driver.parseJson(section);
            }
        }
    }
}
