package unnamed;

import org.json.JSONObject;

public final class UserProfileResponse extends ApiResult {
    public UserProfile2 userProfile;

    @Override
    public final void parseJson(JSONObject jSONObject) {
        super.parseJson(jSONObject);
        JSONObject optJSONObject = jSONObject.optJSONObject("user_profile");
        // userProfile is always non-null after parsing. Its fields stay null when user_profile is
        // absent, and counts are kept as strings.
        this.userProfile = new UserProfile2();
        if (optJSONObject != null) {
            this.userProfile.uid = optJSONObject.optString("uid");
            this.userProfile.avatar = optJSONObject.optString("avatar");
            this.userProfile.nickname = optJSONObject.optString("nickname");
            this.userProfile.cityCount = optJSONObject.optString("city_count");
            this.userProfile.likeCount = optJSONObject.optString("like_count");
            this.userProfile.imgCount = optJSONObject.optString("img_count");
        }
    }
}
