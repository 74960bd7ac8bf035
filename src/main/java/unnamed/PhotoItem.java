/*
 * Parses one photo entry of a page: image id, url, place name, width, height, adcode and its list
 * of activities.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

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

    /**
     * A null object leaves every field at its default and the activity list empty; calling this
     * twice on one instance appends the activities again.
     */
    public final void parseItem(JSONObject json) {
        if (json != null) {
            this.imgId = json.optString("img_id");
            this.url = json.optString("url");
            this.poiName = json.optString("poi_name");
            // Missing or non-numeric width, height or adcode become 0 through optInt; the photo
            // presenter divides by height when the photo is not taller than wide.
            this.width = json.optInt("width");
            this.height = json.optInt("height");
            this.adcode = json.optInt("adcode");
            JSONArray activities = json.optJSONArray("activity_list");
            if (activities != null) {
                for (int i = 0; i < activities.length(); i++) {
                    // Non-object elements of activity_list are skipped.
                    JSONObject activityJson = activities.optJSONObject(i);
                    if (activityJson != null) {
                        ActivityItem2 activity = new ActivityItem2();
                        activity.parseJson(activityJson);
                        this.activityList.add(activity);
                    }
                }
            }
        }
    }
}
