/*
 * Parses the drive page category list from a server response into TagItem2 objects and caches the
 * raw JSON in the map shared preferences. parser fills categories from a live response and stores
 * the JSON. getCategories rebuilds categories from that stored copy, falling back to whatever the
 * field already holds.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.map.util.MapSharePreference;
import com.autonavi.sdk.http.app.ServerException;
import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驾车页分类数据解析，并缓存到本地
 */
public final class DrivePageCategoryResponser extends AbstractAOSResponser {

	public List<TagItem2> categories;

	@Override
	public void parser(byte[] data) throws UnsupportedEncodingException,JSONException {

		JSONObject json = super.parseHeader(data);

		// Only errorCode 1 with a non-null JSON body counts as success; anything else throws
		// ServerException carrying the header's code and message.
		if (errorCode == 1 && json != null) {

			parseCategories(json);

			MapSharePreference preference = new MapSharePreference(MapSharePreference.SharePreferenceName.MAP);
			preference.putStringValue(MapSharePreference.SharePreferenceKeyEnum.drive_page_categories, json.toString());

		} else {

			throw new ServerException(errorCode, errorMessage);
		}
	}

	/**
	 * A fresh list is built only when "data" is a non-empty array, so a missing or empty array
	 * leaves the previous categories untouched. Each element's "id" becomes tagKey and its "name"
	 * becomes text.
	 */
	private boolean parseCategories(JSONObject s) {

		boolean va = false;

		final JSONArray array = s.optJSONArray("data");

		if (array != null && array.length() > 0) {

			categories = new ArrayList<TagItem2>();

			int i = 0;

			while (i < array.length()) {

				final TagItem2 category = new TagItem2();

				JSONObject o = array.optJSONObject(i);

				category.tagKey = o.optString("id");
				category.text = o.optString("name");

				categories.add(category);

				i++;
			}

			va = true;

		} else {

			va = false;
		}

		return va;
	}

	@Override
	public String getErrorDesc(int code) {

		return null;
	}

	public List<TagItem2> getCategories() {

		MapSharePreference preference = new MapSharePreference(MapSharePreference.SharePreferenceName.MAP);
		String jsonString = preference.getStringValue(MapSharePreference.SharePreferenceKeyEnum.drive_page_categories, "");

		// An empty cache or unparsable JSON skips parsing, returning the field as it stands,
		// possibly null.
		if (!TextUtils.isEmpty(jsonString)) {

			JSONObject json = null;

			try {

				json = new JSONObject(jsonString);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			if (json != null) {

				parseCategories(json);
			}
		}

		return categories;
	}
}
