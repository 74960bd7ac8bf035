/*
 * One id and name pair from the zone response tags array. parseTag leaves both fields null for a
 * null object.
 */
package unnamed;

import org.json.JSONObject;

public final class Tag {
    public String id;
    public String name;

    protected void parseTag(JSONObject temp) {
        if (temp != null) {
            id = temp.optString("id");
            name = temp.optString("name");
        }
    }
}
