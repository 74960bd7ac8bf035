/*
 * Reads temperature, image URL, condition and update time as strings from the top level of the
 * response, not from a nested data object.
 */
package unnamed;

import org.json.JSONObject;

public final class WeatherResponse2 extends ApiResult {

    public String temperature;

    public String imageUrl;

    public String weatherCondition;

    private String updateTime;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (jsonObject != null) {
            temperature = jsonObject.optString("temperature");
            imageUrl = jsonObject.optString("image_url");
            weatherCondition = jsonObject.optString("weather_condition");
            updateTime = jsonObject.optString("update_time");
        }
    }
}
