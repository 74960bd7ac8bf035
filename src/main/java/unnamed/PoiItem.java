/*
 * A POI parsed from JSON. Missing keys become empty strings, extra is never filled here, and
 * toString prints the parsed fields.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 旅游指南poi点
 *
 */
public final class PoiItem {

	public String poiId;
	public String x;
	public String y;
	public String distance;
	public String name;
	public String picUrl;
	public String extra;

	public void fromJson(JSONObject json) {
		if (json != null) {
			// The id is read from key poiid and the image URL from key pic.
			poiId = json.optString("poiid");
			name = json.optString("name");
			x = json.optString("x");
			y = json.optString("y");
			picUrl = json.optString("pic");
			distance = json.optString("distance");
		}
	}

	@Override
	public String toString() {
		return "{poiid:" + poiId + ",name:" + name + ",x:" + x + ",y:" + y
				+ ",pic:" + picUrl + ",distance:" + distance + "}";
	}
}
