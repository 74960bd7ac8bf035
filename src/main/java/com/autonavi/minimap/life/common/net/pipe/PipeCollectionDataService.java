/*
 * Turns the raw bytes of a nearby pipe answer into a NearbyRecommendData and routes the outcome to
 * a ResultListener2. NetJsonCallback.prepare decodes and parses on the network thread. When the
 * return code is 1, it passes the data to onPartial before returning it. callback then picks
 * onSuccess or onError from the parsed result, and error reports a network hint. The cancelable
 * field holds a request handle for the caller.
 */
package com.autonavi.minimap.life.common.net.pipe;

import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdCityUtil;
import unnamed.NearbyRecommendData;
import unnamed.ResultListener2;

/** Sends the nearby pipe request and hands its sections on as one NearbyRecommendData. */
public final class PipeCollectionDataService {
    /**
     * Handle of a sent request, public so that a caller can cancel it.
     */
    public Callback.Cancelable cancelable;

    /** Parses on the network thread (onPartial), then reports success or the error on the caller's. */
    public static final class NetJsonCallback implements Callback.PrepareCallback<byte[], NearbyRecommendData> {
        private final ResultListener2<NearbyRecommendData> listener;

        public NetJsonCallback(ResultListener2<NearbyRecommendData> listener) {
            this.listener = listener;
        }

        @Override
        public NearbyRecommendData prepare(byte[] raw) {
            // Stays null if the bytes cannot be decoded as UTF-8 or are not valid JSON; callback
            // turns that null into the network error message.
            NearbyRecommendData data = null;
            try {
                JSONObject json = new JSONObject(new String(raw, "UTF-8"));
                data = new NearbyRecommendData();
                data.parseJson(json);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            } catch (UnsupportedEncodingException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            // Only a successful answer (return code 1) reaches onPartial here, so failures are
            // reported only later, through callback.
            if (data != null && data.getReturnCode() == 1 && listener != null) {
                listener.onPartial(data);
            }
            return data;
        }

        @Override
        public void callback(NearbyRecommendData data) {
            if (listener == null) {
                return;
            }
            // Three outcomes. Null data means parsing failed. Code 1 succeeds. Any other code
            // reports the server's own error message.
            if (data == null) {
                listener.onError(AdCityUtil.getNetworkErrorMessage());
            } else if (data.getReturnCode() == 1) {
                listener.onSuccess(data);
            } else {
                listener.onError(data.getErrorMsg());
            }
        }

        @Override
        public void error(Throwable ex, boolean isCallbackError) {
            if (listener != null) {
                // Transport failures use the hint text, which is distinct from the parse-failure
                // message that callback sends.
                listener.onError(AdCityUtil.getNetworkErrorHint());
            }
        }
    }
}
