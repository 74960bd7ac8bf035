/*
 * Parameter holder for the batch-book path. Its annotation ties it to AosURLBuilder, the
 * aos_sns_url host key and the token field as sign.
 */
package com.autonavi.minimap.traffic;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_sns_url", sign = "token", url = "ws/archive/my_traffic_xy_book_batch/?")
public class UrlWrapperBatchBookTraffic implements ParamEntity {
    public String token;
    public String tid;
    public String plate_num;
    public String push_id;

    public String data;
}
