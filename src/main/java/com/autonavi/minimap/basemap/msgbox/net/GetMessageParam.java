/*
 * Request parameters for the message-box pull endpoint; the annotation sends it through
 * SnsURLBuilder to ws/msgbox/pull2 and signs it with diu and token.
 */
package com.autonavi.minimap.basemap.msgbox.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

@URLBuilder.Path(builder = SnsURLBuilder.class, host = "aos_sns_url",
        sign = {"diu", "token"},
        url = "ws/msgbox/pull2?")
public class GetMessageParam implements ParamEntity {
    public String token;//	当前用户识别id
    public String pagesize;//	分页大小
    public String vernier;//	分页渐标
    public String adcode;//	用户当前定位城市adcode
    public String diu;//	设备id

    public GetMessageParam(String diu, String cuid, int pageSize, String b_vernier, String b_adcode) {
        // The token field is filled from the cuid argument.
        this.token = cuid;
        // The page size is sent as text, so 100 becomes "100".
        this.pagesize = String.valueOf(pageSize);
        this.vernier = b_vernier;
        this.adcode = b_adcode;
        this.diu = diu;
    }
}
