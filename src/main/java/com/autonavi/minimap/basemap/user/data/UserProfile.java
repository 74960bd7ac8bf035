/*
 * Immutable holder for a user's level and check-in count, built by UserProfileParser from a JSON
 * object; the class annotation names that parser together with the "profile" key.
 */
package com.autonavi.minimap.basemap.user.data;

import com.autonavi.common.URLBuilder;
import com.autonavi.minimap.basemap.user.net.UserProfileParser;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@URLBuilder.ResultProperty(parser = UserProfileParser.class, value = "profile")
@Keep
@KeepClassMembers
public class UserProfile {
    /**用户等级*/
    private int level;
    /**签到次数*/
    private int checkintCount;

    /**
     * Stores both values unchecked; the parser passes 0 for absent fields.
     */
    public UserProfile(int level, int checkintCount) {
        this.level = level;
        this.checkintCount = checkintCount;
    }

    public int getLevel() {
        return level;
    }


    public int getCheckintCount() {
        return checkintCount;
    }


}
