package com.autonavi.map.search.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * The drive time from the user's position (start_x/start_y, longitude/latitude) to a result POI
 * (end_x/end_y, end_poi); the answer's travel_time is in seconds.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"start_x", "start_y", "end_x", "end_y"}, url = "ws/mapapi/navigation/traveltime/?")
public class SearchTargetCostTimeWrapper implements ParamEntity {
    public String start_x;
    public String start_y;
    public String end_x;
    public String end_y;
    public String start_poi;
    public String end_poi;
}
