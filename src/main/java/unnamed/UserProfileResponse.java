/*
 * Parses the user_profile object of a response into a UserProfile2, reading each field with
 * optString.
 */
package unnamed;

import org.json.JSONObject;

public final class UserProfileResponse extends ApiResult {
    public UserProfile2 userProfile;

    @Override
    public final void parseJson(JSONObject json) {
        super.parseJson(json);
        JSONObject profile = json.optJSONObject("user_profile");
        // A profile is always created, so userProfile is non-null after parsing even when
        // user_profile is absent; its fields then stay null.
        this.userProfile = new UserProfile2();
        if (profile != null) {
            this.userProfile.uid = profile.optString("uid");
            this.userProfile.avatar = profile.optString("avatar");
            this.userProfile.nickname = profile.optString("nickname");
            this.userProfile.cityCount = profile.optString("city_count");
            this.userProfile.likeCount = profile.optString("like_count");
            this.userProfile.imgCount = profile.optString("img_count");
        }
    }
}
