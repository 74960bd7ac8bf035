/*
 * Static helpers over the shared guide-map preferences. getFilterIdForAoi reads a stored JSON
 * record with aoiId and filterId, and returns the filter only when the stored AOI id matches the
 * requested one. toggleGuideMapShow adds or removes a city code in a comma-separated list that
 * holds at most five codes. Each call opens its own MapSharePreference, so the helpers share no
 * state apart from the stored strings.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.map.util.MapSharePreference;
import com.autonavi.map.util.MapSharePreference.SharePreferenceKeyEnum;
import com.autonavi.map.util.MapSharePreference.SharePreferenceName;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public final class GuideMapPrefs {
	public static int getFilterIdForAoi(String aoiid) {

		MapSharePreference sp = new MapSharePreference(SharePreferenceName.SharedPreferences);
		String filterJsonStr = sp.getStringValue(SharePreferenceKeyEnum.guide_map_widget, "");

		// The method returns -1 for empty storage, an empty id, a mismatched id or unparseable
		// JSON; if the ids match but filterId is absent, optInt yields 0 instead.
		int filterId = -1;
		// 如果保存的数据为空,则返回无限制数据
		if (TextUtils.isEmpty(filterJsonStr) || TextUtils.isEmpty(aoiid)) {
			return filterId;
		}
		JSONObject json;
		try {
			json = new JSONObject(filterJsonStr);
			String savedAoiid = json.optString("aoiId");
			if (!TextUtils.isEmpty(savedAoiid) && savedAoiid.equals(aoiid)) {
				filterId = json.optInt("filterId");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return filterId;
	}

	/**
	 * 切换导览图是否显示
	 * @param cityCode
	 */
	public static void toggleGuideMapShow(String cityCode) {
		MapSharePreference preference = new MapSharePreference(SharePreferenceName.SharedPreferences);
		String showGuideMapCityCodes = preference.getStringValue(SharePreferenceKeyEnum.show_guide_map, "");
		StringBuffer newShowGuideMapCityCodes = new StringBuffer();

		// 如果保存的数据为空,则直接保存
		if (TextUtils.isEmpty(showGuideMapCityCodes)) {
			newShowGuideMapCityCodes.append(cityCode);
		} else {
			String[] stringArray = showGuideMapCityCodes.split(",");
			LinkedList<String> codeList = new LinkedList<String>();
			for (String city : stringArray) {
				codeList.add(city);
			}
			// A code already in the list is removed, and a new code is appended at the end.
			if (codeList.contains(cityCode)) {
				codeList.remove(cityCode);
			} else {
				// Adding a sixth code evicts the first one: a,b,c,d,e plus f becomes b,c,d,e,f.
				if (codeList.size() >= 5) {
					codeList.removeFirst();
				}
				codeList.addLast(cityCode);
			}

			// Rejoins the codes with commas and no trailing comma; removing the only code saves an
			// empty string.
			for (int i = 0; i < codeList.size(); i++) {
				newShowGuideMapCityCodes.append(codeList.get(i));
				if (i != codeList.size() - 1) {
					newShowGuideMapCityCodes.append(",");
				}
			}
		}
		preference.putStringValue(SharePreferenceKeyEnum.show_guide_map, newShowGuideMapCityCodes.toString());
	}
}
