package com.autonavi.map.voice.model;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * Request for the example sentences shown on the voice page, for the current voice mode
 * (1 = drive, 2 = normal). Answer: {"code":1, "tips":["...", ...]}.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "search_aos_url", sign = {"mode"}, url = "ws/mapapi/poi/voicesearch/tips/?")
public class VoiceSearchTipsParams implements ParamEntity {
    public String mode = String.valueOf(VoiceSharedPref.getVoiceMode());
}
