package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail of one photo, with its author profile and activity tags, filled from a JSON reply.
 */
public final class RealScenePhotoDetail extends ApiResult {
    public String url;
    public String imgId;
    public String createdTime;
    public String adcode;
    public String likes;
    public boolean liked;
    public String poiName;
    public String description;
    public List<ActivityItem2> activityList = new ArrayList();
    public String avatar;
    public String username;
    public String nickname;
    public String uid;

    @Override
    public final void parseJson(JSONObject jSONObject) {
        super.parseJson(jSONObject);
        this.url = jSONObject.optString("url");
        this.imgId = jSONObject.optString("img_id");
        this.createdTime = jSONObject.optString("created_time");
        this.adcode = jSONObject.optString("adcode");
        this.likes = jSONObject.optString("likes");
        // liked is true for any value other than "0", including a missing key, because optString
        // then returns "".
        this.liked = !jSONObject.optString("is_liked").equals("0");
        this.poiName = jSONObject.optString("poi_name");
        this.description = jSONObject.optString("description");
        // The profile fields stay null when the "profile" object is absent.
        JSONObject optJSONObject = jSONObject.optJSONObject("profile");
        if (optJSONObject != null) {
            this.avatar = optJSONObject.optString("avatar");
            this.username = optJSONObject.optString("username");
            this.nickname = optJSONObject.optString("nickname");
            this.uid = optJSONObject.optString("uid");
        }
        // Entries that are not JSON objects are skipped. activityList is appended to, so parsing
        // twice accumulates items.
        JSONArray optJSONArray = jSONObject.optJSONArray("activity_list");
        if (optJSONArray != null) {
            for (int i = 0; i < optJSONArray.length(); i++) {
                JSONObject optJSONObject2 = optJSONArray.optJSONObject(i);
                if (optJSONObject2 != null) {
                    ActivityItem2 activityItem2 = new ActivityItem2();
                    activityItem2.parseJson(optJSONObject2);
                    this.activityList.add(activityItem2);
                }
            }
        }
    }
}
