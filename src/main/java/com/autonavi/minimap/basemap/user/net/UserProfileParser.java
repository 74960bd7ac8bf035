/*
 * Turns a profile JSON object into a UserProfile by reading its "level" and "checkin_count"
 * integers.
 */
package com.autonavi.minimap.basemap.user.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.minimap.basemap.user.data.UserProfile;

import org.json.JSONObject;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

/**用户基本信息*/
@Keep@KeepClassMembers
public class UserProfileParser implements URLBuilder.ResultParser {
    private static final String KEY_LEVEL = "level";
    private static final String KEY_CHECKIN_COUNT = "checkin_count";

    @Override
    public UserProfile parse(JSONObject object) {
        // optInt yields 0 when a key is missing or its value isn't a number, so an incomplete
        // response gives a profile with zeros instead of throwing.
        int level = object.optInt(KEY_LEVEL);
        int checkinCount = object.optInt(KEY_CHECKIN_COUNT);
        return new UserProfile(level, checkinCount);
    }
}
