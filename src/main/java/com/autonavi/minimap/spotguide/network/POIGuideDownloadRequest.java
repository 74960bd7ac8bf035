package com.autonavi.minimap.spotguide.network;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** Asks for the list of spot guide voice packs that can be downloaded. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {}, url = "ws/mapapi/poi/guide/downloadlist/?")
public class POIGuideDownloadRequest implements ParamEntity {
}
