/*
 * Request parameters for the photo feed areas path, signed over adcode. A caller chains the
 * Builder setters, each of which writes one private field of the same wrapper instance and returns
 * the Builder, then takes the filled wrapper. page_number and pagesize are public and are assigned
 * directly, since no setter covers them.
 */
package com.autonavi.minimap.life.realscene.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_sns_url", url = "/ws/ugc/photo/feed/areas/?", sign = {"adcode"})
public final class RealSceneLocationsWrapper implements ParamEntity {
    public String page_number;
    private String adcode;
    private String original_adcode;
    private String original_area_id;
    private String original_img_id;
    /** 每页数量 string */
    public String pagesize;

    public static final class Builder {
        /**
         * Created once per Builder and changed in place by every setter, so reusing a Builder
         * carries earlier values into the next request.
         */
        public final RealSceneLocationsWrapper wrapper = new RealSceneLocationsWrapper();

        public final Builder setAdcode(String adcode) {
            wrapper.adcode = adcode;
            return this;
        }


        public final Builder setOriginalAdcode(String originalAdcode) {
            wrapper.original_adcode = originalAdcode;
            return this;
        }

        public final Builder setOriginalAreaId(String originalAreaId) {
            wrapper.original_area_id = originalAreaId;
            return this;
        }

        public final Builder setOriginalImgId(String originalImgId) {
            wrapper.original_img_id = originalImgId;
            return this;
        }
    }
}
