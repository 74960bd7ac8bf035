/*
 * Carries the query parameters for the nearby-category request. The class annotation binds it to
 * AosURLBuilder with a host key and path, and names x and y as sign fields. Every parameter is a
 * public String that defaults to "", except mode. toString prints all twelve fields for logging.
 */
package com.autonavi.map.nearby.network.param;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(builder = AosURLBuilder.class, host = "operational_url", sign = {"x", "y"}, url = "/ws/nearby_v3/nearby_category/?")
public class AosAroundSearchWrapper implements ParamEntity {
    public String icon_md5 = "";
    public String icon_num = "";
    // The only parameter with a non-empty default, so it is sent as "2" unless a caller overwrites
    // it.
    public String mode = "2";
    public String page_num = "";
    public String page_num_b = "";
    public String page_size = "";
    public String page_size_b = "";
    public String tab = "";
    public String time_opt = "";
    public String type = "";
    public String x = "";
    public String y = "";

    // Field order here differs from declaration order; each value is wrapped in single quotes,
    // e.g. type='x'.
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AosAroundSearchWrapper{");
        sb.append("type='");
        sb.append(this.type);
        sb.append('\'');
        sb.append(", x='");
        sb.append(this.x);
        sb.append('\'');
        sb.append(", y='");
        sb.append(this.y);
        sb.append('\'');
        sb.append(", time_opt='");
        sb.append(this.time_opt);
        sb.append('\'');
        sb.append(", page_num='");
        sb.append(this.page_num);
        sb.append('\'');
        sb.append(", page_size='");
        sb.append(this.page_size);
        sb.append('\'');
        sb.append(", page_size_b='");
        sb.append(this.page_size_b);
        sb.append('\'');
        sb.append(", page_num_b='");
        sb.append(this.page_num_b);
        sb.append('\'');
        sb.append(", icon_md5='");
        sb.append(this.icon_md5);
        sb.append('\'');
        sb.append(", mode='");
        sb.append(this.mode);
        sb.append('\'');
        sb.append(", tab='");
        sb.append(this.tab);
        sb.append('\'');
        sb.append(", icon_num='");
        sb.append(this.icon_num);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
