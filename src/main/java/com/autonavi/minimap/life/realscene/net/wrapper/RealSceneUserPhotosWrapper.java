/*
 * Parameters for one page of a user's photos. The fields are private, so they are filled only
 * through Builder: each setter writes into the builder's wrapper and returns the builder so calls
 * can be chained, and the caller then sends builder.wrapper. Only user_id is signed.
 */
package com.autonavi.minimap.life.realscene.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * Parameters for one page (1-based) of a user's photos.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_sns_url", url = "/ws/ugc/photo/user/imgs/?", sign = "user_id")
public final class RealSceneUserPhotosWrapper implements ParamEntity {
    private String user_id;
    /**
     * page_number and pagesize stay 0 unless their setters are called.
     */
    private int page_number;
    private int pagesize;

    public static final class Builder {
        public final RealSceneUserPhotosWrapper wrapper = new RealSceneUserPhotosWrapper();

        public final Builder setUserId(String userId) {
            wrapper.user_id = userId;
            return this;
        }

        public final Builder setPage(int page) {
            wrapper.page_number = page;
            return this;
        }

        public final Builder setPageSize(int pageSize) {
            wrapper.pagesize = pageSize;
            return this;
        }
    }
}
