package com.autonavi.minimap.life.realscene.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * Parameters for deleting the user's own photos; img_ids is a comma-separated list of ids.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_sns_url", url = "/ws/ugc/photo/delete/?", sign = "img_ids")
public final class RealScenePhotoDeleteWrapper implements ParamEntity {
    public String img_ids;

    public static final class Builder {
        public final RealScenePhotoDeleteWrapper wrapper = new RealScenePhotoDeleteWrapper();
    }
}
