/*
 * Describes a scenic order list request through its annotation alone: builder, host key, path, a
 * sign field and four option_sign fields, with no fields declared here.
 */
package com.autonavi.minimap.life.order.viewpoint.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

import unnamed.SnsBaseParam;

@URLBuilder.Path(builder = SnsURLBuilder.class, host = "aos_sns_url", option_sign = {"type", "src_type", "mobile", "code"}, sign = "timestamp", url = "ws/valueadded/ordercenter/scenic/list_orders/?")
public class ViewPointOrderParam extends SnsBaseParam implements ParamEntity {
}
