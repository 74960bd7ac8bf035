/*
 * Parses the detail of one photo: its url, id, creation time, adcode, like count and liked state,
 * place name and description, the uploader's profile fields, and its activities.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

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
    public final void parseJson(JSONObject json) {
        super.parseJson(json);
        this.url = json.optString("url");
        this.imgId = json.optString("img_id");
        this.createdTime = json.optString("created_time");
        this.adcode = json.optString("adcode");
        this.likes = json.optString("likes");
        // liked is false only for the exact string "0"; optString returns an empty string for a
        // missing key, so an absent is_liked counts as liked, as does "1".
        this.liked = !json.optString("is_liked").equals("0");
        this.poiName = json.optString("poi_name");
        this.description = json.optString("description");
        JSONObject profile = json.optJSONObject("profile");
        // Without a profile object, avatar, username, nickname and uid stay null.
        if (profile != null) {
            this.avatar = profile.optString("avatar");
            this.username = profile.optString("username");
            this.nickname = profile.optString("nickname");
            this.uid = profile.optString("uid");
        }
        // Activities are appended to the list created with the object, skipping non-object
        // elements, so parsing twice on one instance would accumulate entries.
        JSONArray activities = json.optJSONArray("activity_list");
        if (activities != null) {
            for (int i = 0; i < activities.length(); i++) {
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
