/*
 * Request parameters for the per-area photo feed path, signed over area_id; chained Builder
 * setters write area id, page size and page number into one wrapper instance.
 */
package com.autonavi.minimap.life.realscene.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_sns_url", url = "/ws/ugc/photo/feed/imgs/?", sign = "area_id")
public final class RealScenePhotosWrapper implements ParamEntity {
    private String area_id;
    /**
     * No Builder setter writes if_detail, so a wrapper built through the Builder keeps it null.
     */
    private String if_detail;
    /** 页码 */
    private int page_number;
    /**
     * Both paging fields are ints and default to 0 when their setter isn't called.
     */
    private int pagesize;

    public static final class Builder {
        public final RealScenePhotosWrapper wrapper = new RealScenePhotosWrapper();

        public final Builder setAreaId(String area_id) {
            wrapper.area_id = area_id;
            return this;
        }

        public final Builder setPagesize(int pagesize) {
            wrapper.pagesize = pagesize;
            return this;
        }

        public final Builder setPageNumber(int page_number) {
            wrapper.page_number = page_number;
            return this;
        }
    }
}
