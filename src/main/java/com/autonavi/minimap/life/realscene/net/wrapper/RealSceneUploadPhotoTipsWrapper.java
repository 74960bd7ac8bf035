package com.autonavi.minimap.life.realscene.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * Parameters for the activity tips offered where a photo is uploaded (x, y: longitude and latitude); pre_id is the tip chosen before.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_sns_url", url = "/ws/ugc/photo/upload/tips/?", sign = {"x", "y"})
public final class RealSceneUploadPhotoTipsWrapper implements ParamEntity {
    public String pre_id;
    public String x;
    public String y;

    public static final class Builder {
        public final RealSceneUploadPhotoTipsWrapper wrapper = new RealSceneUploadPhotoTipsWrapper();
    }
}
