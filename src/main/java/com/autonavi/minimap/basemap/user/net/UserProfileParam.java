/*
 * Request parameters for fetching the user's basic profile; the class annotation supplies the
 * path, builder class and host key, and names mode as the signed field.
 */
package com.autonavi.minimap.basemap.user.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

/**获取用户基本信息*/
@URLBuilder.Path(url = "ws/pp/account/profile/get/?", builder = SnsURLBuilder.class, host = "aos_sns_url", sign = "mode")
@Keep
@KeepClassMembers
public class UserProfileParam implements ParamEntity {
    /**等级*/
    public static final int LEVEL_FLAG = 1 << 3;
    /**签到*/
    public static final int CHECKIN_FLAG = 1 << 4;

    /**
     * Bit mask: LEVEL_FLAG (8) and CHECKIN_FLAG (16) use separate bits, so OR-ing both gives 24.
     */
    public int mode;

    public UserProfileParam() {

    }

}
