/*
 * Request parameters for removing a like from one real-scene photo, sent to the photo unlike path;
 * callers set the public img_id directly on the Builder's wrapper.
 */
package com.autonavi.minimap.life.realscene.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_sns_url", url = "/ws/ugc/photo/unlike/?", sign = {"img_id", "tid"})
public final class RealSceneUnLikeWrapper implements ParamEntity {
    /** 图片id string */
    public String img_id;

    public static final class Builder {
        public final RealSceneUnLikeWrapper wrapper = new RealSceneUnLikeWrapper();
    }
}
