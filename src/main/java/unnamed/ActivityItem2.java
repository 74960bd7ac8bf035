/*
 * Holds one activity entry: an id and name read from JSON, plus a selected flag that parseJson
 * never sets.
 */
package unnamed;

import org.json.JSONObject;

public final class ActivityItem2 extends ApiResult {
    public String id;
    public String name;
    public boolean selected;

    /**
     * Runs the base parse first, then reads id and name; a missing key gives an empty string
     * through optString.
     */
    @Override
    public final void parseJson(JSONObject json) {
        super.parseJson(json);
        this.id = json.optString("id");
        this.name = json.optString("name");
    }
}
