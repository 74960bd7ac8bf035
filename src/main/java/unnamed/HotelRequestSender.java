package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.SuperId;
import com.autonavi.map.life.hotel.LifeRequestCallback;
import com.autonavi.minimap.life.hotel.model.HotelRequestParam;
import com.autonavi.minimap.util.MD5Util;

/**
 * Hotel request sender.
 * Sends search requests with a cache key derived from the request parameters.
 */
public final class HotelRequestSender {

    /**
     * Send a hotel search request via the framework.
     *
     * @param callback    response callback
     * @param response    HotelSearchResponse instance
     * @param param       request parameters
     * @return Cancelable handle, or null if there is no callback and the result is in offline mode
     */
    public static Callback.Cancelable sendHotelRequest(
            Callback<HotelSearchResponse> callback,
            HotelSearchResponse response,
            HotelRequestParam param) {

        // Set before applyRequest and before toString below, so the scene id is in place wherever
        // the param goes next.
        param.superid = SuperId.getInstance().getScenceId();
        response.applyRequest(param);

        Callback.Cancelable cancelable;
        // With no callback and offline-mode result data, nothing is sent and null is returned;
        // callers must handle that.
        if (callback == null && response.getResultData().isM_bOfflineNavi()) {
            cancelable = null;
        } else {
            LifeRequestCallback cb =
                    new LifeRequestCallback<>(response, callback);
            // The cache key is the MD5 of param.toString(), so requests with equal strings share
            // one cache entry.
            String cacheKey = MD5Util.getStringMD5(param.toString());
            cb.setCacheKey(cacheKey);
            cancelable = CC.get(cb, param);
        }
        return cancelable;
    }
}
