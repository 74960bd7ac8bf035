/*
 * Describes a scenic order list request at a different path through its annotation alone, naming
 * no sign or option_sign fields.
 */
package com.autonavi.minimap.life.order.viewpoint.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

import unnamed.SnsBaseParam;

@URLBuilder.Path(builder = SnsURLBuilder.class, host = "aos_sns_url", url = "ws/boss/order/scenic/list/?")
public class ViewPointOrderParamNew extends SnsBaseParam implements ParamEntity {
}
