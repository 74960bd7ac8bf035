package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One photo of a result page, parsed from JSON.
 */
public final class PhotoItem {
    public String imgId;
    public String url;
    public String poiName;
    public int width;
    public int height;
    public int adcode;
    public List<ActivityItem2> activityList;

    public PhotoItem() {
        activityList = new ArrayList<ActivityItem2>();
    }

    public final void parseItem(JSONObject jSONObject) {
        // A null object leaves the defaults: an empty activityList and zero for every number.
        if (jSONObject != null) {
            this.imgId = jSONObject.optString("img_id");
            this.url = jSONObject.optString("url");
            this.poiName = jSONObject.optString("poi_name");
            this.width = jSONObject.optInt("width");
            this.height = jSONObject.optInt("height");
            // Missing numeric keys parse as 0. adcode is held as an int here.
            this.adcode = jSONObject.optInt("adcode");
            // Entries that are not objects are skipped, and the list is appended to.
            JSONArray optJSONArray = jSONObject.optJSONArray("activity_list");
            if (optJSONArray != null) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                    if (optJSONObject != null) {
                        ActivityItem2 activityItem2 = new ActivityItem2();
                        activityItem2.parseJson(optJSONObject);
                        this.activityList.add(activityItem2);
                    }
                }
            }
        }
    }
}
