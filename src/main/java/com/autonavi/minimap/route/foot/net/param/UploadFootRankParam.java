package com.autonavi.minimap.route.foot.net.param;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

/**
 * Uploads a finished walk to the walking rank: time (s), distance (m), average speed, calories
 * and where the walk came from (0 alone, 1 after a bus, 2 after a car trip).
 */
@URLBuilder.Path(builder = SnsURLBuilder.class, host = "aos_sns_url", sign = {"ts", "distance"}, url = "ws/ugc/navigation/foot-rank/upload/?")
public class UploadFootRankParam implements ParamEntity {
    public long ts;
    public int durtion;
    public int distance;
    public double average_speed;
    public double calories;
    public int footsource;
}
