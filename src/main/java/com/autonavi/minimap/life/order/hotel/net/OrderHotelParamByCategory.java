package com.autonavi.minimap.life.order.hotel.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

/** The user's hotel orders of one category (1: hour rooms, 2: day rooms), page by page. */
@URLBuilder.Path(host = "aos_sns_url", url = "ws/valueadded/ordercenter/hotel/list_orders/?", builder = SnsURLBuilder.class, sign = {})
public class OrderHotelParamByCategory implements ParamEntity {
    public int hotel_category = 2;
    public int limit = 0;
    public int pagenum = 1;
    public int pagesize = 10;
}
