package com.autonavi.minimap.drive.request.sns;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

/**
 * The traffic top board of a city: its ranked congested roads for a topic (citycode) and a list
 * option (listindex), near the user's position. md5 names the answer the client already holds.
 */
@URLBuilder.Path(builder = SnsURLBuilder.class, host = "aos_sns_url", sign = {"citycode", "listindex"},
        url = "ws/traffic/topboard/?")
public class AesTrafficTopBoardWrapper implements ParamEntity {
    public String citycode;
    public String listindex;
    public String x;
    public String y;
    public String md5;
}
