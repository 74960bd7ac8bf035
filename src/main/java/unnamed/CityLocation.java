/*
 * A city's name and adcode, filled from JSON where missing keys become empty strings; a null
 * object leaves both unchanged.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 城市信息
 *
 */
public final class CityLocation {

	public String name;
	public String adcode;

	public void fromJson(JSONObject json) {
		if (json != null) {
			name = json.optString("name");
			adcode = json.optString("adcode");
		}
	}

	@Override
	public String toString() {
		return "{name:" + name + ",adcode:" + adcode + "}";
	}
}
