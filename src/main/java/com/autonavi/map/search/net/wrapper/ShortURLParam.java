package com.autonavi.map.search.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * A short URL for a long one (address) to share; flag tells what is shared.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"address"}, url = "ws/shorturl/?")
public class ShortURLParam implements ParamEntity {
    public String address;
    public String flag;
}
