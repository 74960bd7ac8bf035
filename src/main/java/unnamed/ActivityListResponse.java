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
    public final void parseJson(JSONObject jSONObject) {
        super.parseJson(jSONObject);
        // success is true only when the return code is exactly 1.
        this.success = 1 == getReturnCode();
        JSONArray optJSONArray = jSONObject.optJSONArray("data");
        // Entries of data that are not objects are skipped. Parsing leaves totalCount at 0.
        for (int i = 0; optJSONArray != null && i < optJSONArray.length(); i++) {
            JSONObject optJSONObject = optJSONArray.optJSONObject(i);
            if (optJSONObject != null) {
                ActivityItem2 activityItem2 = new ActivityItem2();
                activityItem2.parseJson(optJSONObject);
                this.activityList.add(activityItem2);
            }
        }
    }
}
