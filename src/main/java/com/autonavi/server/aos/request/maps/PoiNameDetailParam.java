/*
 * Holds a POI name plus a longitude and latitude pair for the poidetail/mps path on the
 * search_aos_url host, with all three fields listed under sign.
 */
package com.autonavi.server.aos.request.maps;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * 查询名称参数
 */
@URLBuilder.Path(builder = AosURLBuilder.class, 
      url = "ws/mapapi/poidetail/mps/?", 
      sign = { "name", "longitude", "latitude" }, 
      host = "search_aos_url")
public class PoiNameDetailParam implements ParamEntity {
    public String name; // 要搜索的POI名称
    public String longitude; // 定位点 经度
    public String latitude;  // 定位点 纬度
}
