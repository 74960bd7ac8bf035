/*
 * Holds verification code request fields; unlike the AOS params here it names SnsURLBuilder, and
 * type, delivery and relater are listed under sign while mode is not.
 */
package com.autonavi.server.aos.request.sns;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

/**
 * 获得验证码请求参数
 * 
 */
@URLBuilder.Path(builder = SnsURLBuilder.class, 
    url = "ws/auth/request-verifycode?", 
    sign = {"type", "delivery", "relater"},
    host = "aos_sns_url")
public class GetVerifynumParam implements ParamEntity {
	public String type;
	public String delivery;
	public String relater;// 验证码接收方的用户识别符
	public String mode;// 获取验证码模式
}
