/*
 * Describes a request to the SNS traffic alarm list; the path annotation names diu as the only
 * signed field.
 */
package com.autonavi.server.data.template;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

/** The accident alarms this device raised (diu, div). */
@URLBuilder.Path(builder = SnsURLBuilder.class, host = "aos_sns_url", sign = {"diu"},
        url = "ws/archive/traffic_alarm_list/?")
public class TrafficAlarmParam implements ParamEntity {
    public String diu;
    // Sent with the request but not signed.
    public String div;
}
