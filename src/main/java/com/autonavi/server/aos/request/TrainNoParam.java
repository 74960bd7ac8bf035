/*
 * Holds the train number for the train index query; the field starts null until a caller sets it.
 */
package com.autonavi.server.aos.request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * 服务支持类
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = "train", url = "ws/valueadded/train/index?")
public class TrainNoParam  implements ParamEntity{
	public String train = null;
}
