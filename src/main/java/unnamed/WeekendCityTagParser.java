/*
 * Parses the weekend city and tag configuration response into a WeekendCityAndTagInfo. When the
 * code is 1 it stores conf_version. If a conf object also exists, parseCityAndTagItem builds the
 * cities with their districts, the tag list and the raw removes object. Empty or unparsable input,
 * or any other code, leaves those parts unset.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.life.weekend.info.WeekendCityAndTagInfo.TagItem;
import com.autonavi.map.life.weekend.info.WeekendCityAndTagInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeekendCityTagParser {
    public static WeekendCityAndTagInfo parseCityAndTags(String data) {
        WeekendCityAndTagInfo result = new WeekendCityAndTagInfo();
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
                // The version is read even when conf is absent.
                result.setConfirgVersion(jSObj.optString("conf_version"));
                JSONObject confObj = jSObj.optJSONObject("conf");
                if (confObj != null) {
                    result.setCityAndTag(parseCityAndTagItem(confObj));
                }
            }
        }
        return result;
    }

    private static WeekendCityAndTagInfo.CityAndTagItem parseCityAndTagItem(JSONObject partsObj) {
        int i;
        WeekendCityAndTagInfo.CityAndTagItem item = new WeekendCityAndTagInfo.CityAndTagItem();
        JSONArray cityArray = partsObj.optJSONArray("city_list");
        if (cityArray != null) {
            for (i = 0; i < cityArray.length(); i++) {
                JSONObject childNodeSubObj = cityArray.optJSONObject(i);
                if (childNodeSubObj != null) {
                    WeekendCityAndTagInfo.CityItem city = new WeekendCityAndTagInfo.CityItem();
                    // The adcode key becomes the city id and the city key becomes its name.
                    city.setId(childNodeSubObj.optString("adcode"));
                    city.setName(childNodeSubObj.optString("city"));
                    // Each city's areas become its district list; a city without areas is still
                    // added, with no districts.
                    JSONArray areaObj = childNodeSubObj.optJSONArray("areas");
                    if (areaObj != null) {
                        for (int j = 0; j < areaObj.length(); j++) {
                            JSONObject temp = areaObj.optJSONObject(j);
                            if (temp != null) {
                                WeekendCityAndTagInfo.DistrictItem district = new WeekendCityAndTagInfo.DistrictItem();
                                district.setId(temp.optString("id"));
                                district.setName(temp.optString("name"));
                                city.addDistrictList(district);
                            }
                        }
                    }
                    item.addCityList(city);
                }
            }
        }
        JSONArray tagArray = partsObj.optJSONArray("tag_list");
        if (tagArray != null) {
            // i is shared with the city loop, so it must be reset to 0 before walking tag_list.
            i = 0;
            while (i < tagArray.length()) {
                JSONObject childNodeSubObj2 = tagArray.optJSONObject(i);
                // Non-object tag entries are skipped, as are non-object cities and areas above.
                if (childNodeSubObj2 != null) {
                    TagItem tag = new TagItem();
                    tag.setId(childNodeSubObj2.optString("id"));
                    tag.setName(childNodeSubObj2.optString("name"));
                    item.addTagList(tag);
                }
                i++;
            }
        }
        JSONObject removeObj = partsObj.optJSONObject("removes");
        if (removeObj != null) {
            // removes is not interpreted here; it is kept as the JSON text that toString produces.
            item.setRemoveJson(removeObj.toString());
        }
        return item;
    }
}
