package com.autonavi.minimap.life.realscene.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * Parameters for a user's photo profile; with no user_id the signed-in user's.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_sns_url", url = "/ws/ugc/photo/user/info/?", sign = "user_id")
public final class RealSceneUserInfoWrapper implements ParamEntity {
    public String user_id;

    public static final class Builder {
        public final RealSceneUserInfoWrapper wrapper = new RealSceneUserInfoWrapper();
    }
}
