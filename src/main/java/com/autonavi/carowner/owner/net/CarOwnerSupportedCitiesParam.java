/*
 * Holds the tid value for the supported-cities request. The annotation marks tid as the signed
 * field.
 */
package com.autonavi.carowner.owner.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * 车服务的支持城市列表请求
 */
@URLBuilder.Path(host = "operational_url", url = "/ws/car_service/cities?", sign = "tid",builder = AosURLBuilder.class)
public class CarOwnerSupportedCitiesParam implements ParamEntity {
    public String tid;
}
