/*
 * Parses a tourist city response into a CityList. When the code is 1 it copies three top-level
 * strings and builds one CityEntry for each citylist element. Empty or unparsable input leaves the
 * CityList untouched, and any other code sets only the return code.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.utils.CatchExceptionUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TouristCityParser {
    public static CityList parseTouristCities(String data) {
        CityList result = new CityList();
        JSONObject jSObj = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                jSObj = new JSONObject(data);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        if (jSObj != null) {
            result.setReturnCode(jSObj.optInt("code"));
            if (result.getReturnCode() == 1) {
                // Keys map to fields as written: tourist_city to version, reason to title,
                // citylist_md5 to subtitle.
                result.version = jSObj.optString("tourist_city");
                result.title = jSObj.optString("reason");
                result.subtitle = jSObj.optString("citylist_md5");
                JSONArray citiesJSObj = jSObj.optJSONArray("citylist");
                if (citiesJSObj != null) {
                    for (int i = 0; i < citiesJSObj.length(); i++) {
                        JSONObject cityJSObj = citiesJSObj.optJSONObject(i);
                        CityList.CityEntry city = new CityList.CityEntry();
                        city.setName(cityJSObj.optString("name"));
                        city.setAdcode(cityJSObj.optString("adcode"));
                        // Every parsed city gets type 0.
                        city.setType(0);
                        city.version = cityJSObj.optString("version");
                        result.cities.add(city);
                    }
                }
            }
        }
        return result;
    }
}
