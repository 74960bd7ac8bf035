/*
 * Request parameters for liking one real-scene photo, sent to the photo like path on the
 * aos_sns_url host; callers set the public img_id directly on the Builder's wrapper.
 */
package com.autonavi.minimap.life.realscene.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_sns_url", url = "/ws/ugc/photo/like/?", sign = {"img_id", "tid"})
public final class RealSceneLikeWrapper implements ParamEntity {
    /** 图片id string */
    public String img_id;

    public static final class Builder {
        public final RealSceneLikeWrapper wrapper = new RealSceneLikeWrapper();
    }
}
