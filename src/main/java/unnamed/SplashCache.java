/*
 * Keeps the splash-event cache as one JSON array string in MapSharePreference. pruneEvents reads
 * that array, keeps only the objects whose "id" matches an event in a given list, and writes the
 * result back. parseSplashItems and SplashFileInfo.toJson convert between {"id", "file_path"}
 * objects and SplashFileInfo values.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.map.util.MapSharePreference;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SplashCache {
	public static String getCachedJson() {
		MapSharePreference sharePreference = new MapSharePreference(
				MapSharePreference.SharePreferenceName.SplashEvents);
		// Returns "" when nothing has been stored yet.
		return sharePreference.getStringValue(MapSharePreference.SharePreferenceKeyEnum.splash_cache, "");
	}

	public static void saveCachedJson(String jsonStr) {
		// Null or empty strings are never written, so an existing cache cannot be blanked through
		// this method.
		if (!TextUtils.isEmpty(jsonStr)) {
			MapSharePreference sharePreference = new MapSharePreference(
					MapSharePreference.SharePreferenceName.SplashEvents);
			sharePreference.putStringValue(MapSharePreference.SharePreferenceKeyEnum.splash_cache,
					jsonStr);
		}
	}
	
	/**
	 * 只保留缓存中仍在列表里的活动
	 */
	public static void pruneEvents(ArrayList<SplashEvent> list) {
		if (list == null) {
			return;
		}
		String cache = getCachedJson();
		if (TextUtils.isEmpty(cache)) {
			return;
		}
		JSONArray array = null;
		try {
			// A cache that fails to parse leaves array null, and the stored value is left
			// unchanged.
			array = new JSONArray(cache);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (array != null) {
			JSONArray topEvents = new JSONArray();
			for (int i = 0; i < array.length(); i++) {
				boolean found = false;
				JSONObject jItem = array.optJSONObject(i);
				for (SplashEvent splashEvent : list) {
					String id = jItem.optString("id");
					// Example: with a cache of [{"id":"a"},{"id":"b"}] and a list holding only
					// event "b", the saved cache becomes [{"id":"b"}]. The event ids must not be
					// null.
					if (splashEvent.id.equals(id)) {
						found = true;
						break;
					}
				}
				if (found) {// 有效的活动存入
					topEvents.put(jItem);
				}
			}
			// When nothing matches, this saves "[]", which is not empty, so the cache really is
			// replaced.
			saveCachedJson(topEvents.toString());
		}
	}
	
	public static final class SplashFileInfo {
		public String id;
		public String filePath;
		
		/**
		 * Uses the same "id" and "file_path" keys that parseSplashItems reads.
		 */
		public JSONObject toJson() {
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("id", id);
				jObj.put("file_path", filePath);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jObj;
		}
	}
	

	public static ArrayList<SplashFileInfo> parseSplashItems(
			String splashItemJson) {
		ArrayList<SplashFileInfo> fileInfos = new ArrayList<SplashCache.SplashFileInfo>();
		// Empty input, or input that is not a JSON array, gives an empty list.
		if (!TextUtils.isEmpty(splashItemJson)) {
			try {
				JSONArray array = new JSONArray(splashItemJson);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jObj = array.optJSONObject(i);
					SplashFileInfo info = new SplashFileInfo();
					info.id = jObj.optString("id");
					info.filePath = jObj.optString("file_path");
					fileInfos.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return fileInfos;
	}

}
