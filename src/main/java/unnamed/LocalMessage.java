/*
 * Holds one stored message as public fields and turns it into a JSONObject keyed by the field
 * names, or fills some of its fields back from such an object. toJson puts all twelve fields,
 * while fromJson updates only the nine text, flag and number fields it reads.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message kept on the device (DBManager's "messages" table, the scenic-area notice): its JSON
 * form uses the field names as keys.
 */
public class LocalMessage {
    public String id;
    public String category;
    public String version;
    public String title;
    public String content;
    public String channel;
    public String where;
    public String shortName;
    public boolean enabled;
    public int needBack;
    public int type;
    public long createTime;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null string field makes put drop its key, so that field is missing from the JSON
            // rather than null.
            json.put("id", id);
            json.put("category", category);
            json.put("version", version);
            json.put("title", title);
            json.put("content", content);
            json.put("channel", channel);
            json.put("where", where);
            json.put("shortName", shortName);
            json.put("enabled", enabled);
            json.put("needBack", needBack);
            json.put("type", type);
            json.put("createTime", createTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void fromJson(JSONObject json) {
        // Each read falls back to the field's current value, so a key missing from json leaves
        // that field unchanged; id, category and version are not read here.
        title = json.optString("title", title);
        content = json.optString("content", content);
        channel = json.optString("channel", channel);
        where = json.optString("where", where);
        shortName = json.optString("shortName", shortName);
        enabled = json.optBoolean("enabled", enabled);
        needBack = json.optInt("needBack", needBack);
        type = json.optInt("type", type);
        createTime = json.optLong("createTime", createTime);
    }
}
