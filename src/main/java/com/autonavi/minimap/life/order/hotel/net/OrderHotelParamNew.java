/*
 * Parameters for the hotel order list path on the aos_sns_url host, built by SnsURLBuilder. The
 * defaults are category 0, limit 0, page 1 and 10 rows per page.
 */
package com.autonavi.minimap.life.order.hotel.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

/** All the user's hotel orders, page by page. */
@URLBuilder.Path(host = "aos_sns_url", url = "ws/valueadded/ordercenter/hotel/list_orders/?", builder = SnsURLBuilder.class, sign = {})
public class OrderHotelParamNew implements ParamEntity {
    public int hotel_category = 0;
    public int limit = 0;
    public int pagenum = 1;
    public int pagesize = 10;
}
