/*
 * Parameters for the request of one photo's detail. The annotation gives the host key, the path
 * and img_id as the signed field, and Builder offers a fresh wrapper whose img_id the caller sets.
 */
package com.autonavi.minimap.life.realscene.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * Parameters for the detail of one photo.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_sns_url", url = "/ws/ugc/photo/detail/?", sign = "img_id")
public final class RealSceneDetailWrapper implements ParamEntity {
    public String img_id;

    public static final class Builder {
        public final RealSceneDetailWrapper wrapper = new RealSceneDetailWrapper();
    }
}
