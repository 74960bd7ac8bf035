/*
 * Parameter holder for the credit-add request, tied by its path annotation to AosURLBuilder and
 * host key aos_sns_url.
 */
package com.autonavi.minimap.offline.Datacenter.Request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_sns_url", sign = {"ts", "rule"}, url = "ws/credit/add-credit/?")
public class Obj4RequestAddCredit implements ParamEntity {
    // Defaults to OFFLINE_MAPS and, like ts, is listed under sign.
    public String rule = "OFFLINE_MAPS";
    public String ts;
}
