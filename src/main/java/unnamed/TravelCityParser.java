/*
 * Fills a TravelCityData from the city answer text: the found city's fields and the list hash,
 * then one CityItem per object in "citylist". Text that is not JSON sets code 0 and keeps any
 * fields already read.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the travel city answer: {"code":1, "adcode", "city_name", "reason", "citylist_md5",
 * "citylist":[{"name","adcode"}]}. Unreadable text gives code 0.
 */
public final class TravelCityParser {
    public static TravelCityData parse(String json) {
        TravelCityData data = new TravelCityData();
        try {
            JSONObject obj = new JSONObject(json);
            data.code = obj.optInt("code");
            data.adcode = obj.optString("adcode");
            data.cityName = obj.optString("city_name");
            data.reason = obj.optString("reason");
            data.md5 = obj.optString("citylist_md5");
            JSONArray list = obj.optJSONArray("citylist");
            for (int i = 0; list != null && i < list.length(); i++) {
                // optJSONObject gives null for an entry that is not an object. Such an entry is
                // skipped rather than failing the parse, so cities can hold fewer items than the
                // array.
                JSONObject city = list.optJSONObject(i);
                if (city != null) {
                    TravelCityData.CityItem item = new TravelCityData.CityItem();
                    item.name = city.optString("name");
                    item.adcode = city.optString("adcode");
                    data.addCity(item);
                }
            }
        } catch (JSONException e) {
            data.code = 0;
        }
        return data;
    }
}
