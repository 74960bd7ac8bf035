package unnamed;

import org.json.JSONObject;

/**
 * 城市信息
 *
 */
public final class CityLocation {

	public String name;
	public String adcode;

	/**
	 * A null object leaves the fields unchanged. Missing keys give empty strings.
	 */
	public void fromJson(JSONObject obj) {
		if (obj != null) {
			name = obj.optString("name");
			adcode = obj.optString("adcode");
		}
	}

	@Override
	public String toString() {
		return "{name:" + name + ",adcode:" + adcode + "}";
	}
}
