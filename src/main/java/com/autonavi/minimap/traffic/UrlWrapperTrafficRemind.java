/*
 * Parameter holder for the single ETA path; unlike the sns wrappers, it uses the aos_url host and
 * an empty sign list. devicetype starts at 1 and every other field at its Java default.
 */
package com.autonavi.minimap.traffic;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {}, url = "ws/mapapi/traffic/eta/single?")
public class UrlWrapperTrafficRemind implements ParamEntity {
    public String baddr;
    public double blon;
    public double blat;
    public String eaddr;
    public double elon;
    public double elat;
    public String plate_number;
    public int prot_ver;
    public int devicetype = 1;
}
