package com.autonavi.minimap.server.aos.request.maps;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * The user guide's extra page: the server's picture and text for it (read by SplashResponse).
 * It carries only the common parameters.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", url = "ws/mapapi/splash/guide/?")
public class SplashAppParam implements ParamEntity {
}
