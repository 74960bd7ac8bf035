/*
 * Sends a favor request for one point of interest through CC.get. subscribe fills a
 * POISubscribeRequestParam with the caller's poiid and a tid read from UTDevice for the
 * application. It returns the Cancelable from CC.get so the caller can cancel the request.
 */
package com.autonavi.minimap.net.manager.impl.poisubscribe;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.URLBuilder;
import com.autonavi.minimap.net.manager.callback.SNSBaseCallback;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.ut.device.UTDevice;

import org.json.JSONObject;

import unnamed.POISubscribeApi;

public final class POISubscribeManager implements POISubscribeApi {
    /**
     * The annotation supplies the path, the host key and the two fields that are signed.
     */
    @URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"poiid", "tid"}, url = "ws/mapapi/recommend/favor?")
    public class POISubscribeRequestParam implements ParamEntity {
        public String poiid;
        public String tid;
    }

    @Override
    public final Callback.Cancelable subscribe(String poiid, SNSBaseCallback<JSONObject> callback) {
        POISubscribeRequestParam param = new POISubscribeRequestParam();
        param.poiid = poiid;
        param.tid = UTDevice.getUtdid(CC.getApplication());
        return CC.get(callback, param);
    }
}
