/*
 * Parses a response whose data array holds activity objects, building one ActivityItem2 per object
 * and marking success when the base return code is 1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActivityListResponse extends ApiResult {
    public boolean success;
    public List<ActivityItem2> activityList;
    public int totalCount;

    public ActivityListResponse() {
        activityList = new ArrayList<ActivityItem2>();
        totalCount = 0;
    }

    @Override
    public final void parseJson(JSONObject json) {
        super.parseJson(json);
        // success is true only when getReturnCode returns exactly 1; any other code leaves it
        // false.
        this.success = 1 == getReturnCode();
        JSONArray activities = json.optJSONArray("data");
        // A missing data array leaves the list empty, and non-object elements are skipped, so the
        // list can be shorter than the array.
        for (int i = 0; activities != null && i < activities.length(); i++) {
            JSONObject activityJson = activities.optJSONObject(i);
            if (activityJson != null) {
                ActivityItem2 activity = new ActivityItem2();
                activity.parseJson(activityJson);
                this.activityList.add(activity);
            }
        }
    }
}
