package unnamed;

import org.json.JSONObject;

/**
 * A named activity tag. Parsing sets only id and name and never touches selected.
 */
public final class ActivityItem2 extends ApiResult {
    public String id;
    public String name;
    public boolean selected;

    @Override
    public final void parseJson(JSONObject jSONObject) {
        super.parseJson(jSONObject);
        this.id = jSONObject.optString("id");
        this.name = jSONObject.optString("name");
    }
}
