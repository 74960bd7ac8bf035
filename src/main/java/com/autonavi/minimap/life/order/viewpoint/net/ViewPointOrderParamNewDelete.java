/*
 * Describes a scenic order delete request whose one field, order_ids, is also the field the
 * annotation names under sign.
 */
package com.autonavi.minimap.life.order.viewpoint.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

@URLBuilder.Path(builder = SnsURLBuilder.class, host = "aos_sns_url", sign = "order_ids", url = "ws/boss/order/scenic/delete/?")
public class ViewPointOrderParamNewDelete implements ParamEntity {
    public String order_ids;
}
