package com.autonavi.minimap.drive.request.sns;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * The traffic between the two ends of a subscribed commute route (names and coordinates as text),
 * for working days only when check_weekday is set.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {}, url = "ws/mapapi/traffic/eta/single?")
public class AesTrafficMesaageWrapper implements ParamEntity {
    public String baddr;
    public String blon;
    public String blat;
    public String eaddr;
    public String elon;
    public String elat;
    public boolean check_weekday;
    public String devicetype;
}
