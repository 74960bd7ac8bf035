package com.autonavi.server;

import com.autonavi.common.Callback;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the short-URL request: value_url is the shortened address, set only when errorCode is 1.
 */
public class ShortURLResponser extends AbstractAOSResponser {
    public String value_url;

    @Override
    public void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
        JSONObject result = super.parseHeader(data);
        if (this.errorCode == 1 && result != null) {
            this.value_url = result.optString("url");
        }
    }

    @Override
    public String getErrorDesc(int errorCode) {
        return this.errorMessage;
    }

    /**
     * Parses the raw bytes into a ShortURLResponser and hands it, or the error, to the wrapped
     * callback, if one is set.
     */
    public static class ShortURLCallback implements Callback.PrepareCallback<byte[], ShortURLResponser> {
        private Callback<ShortURLResponser> callback;

        public ShortURLCallback(Callback<ShortURLResponser> callback) {
            this.callback = callback;
        }

        @Override
        public ShortURLResponser prepare(byte[] data) {
            ShortURLResponser responser = new ShortURLResponser();
            try {
                responser.parser(data);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return responser;
        }

        @Override
        public void callback(ShortURLResponser responser) {
            if (callback != null) {
                callback.callback(responser);
            }
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            if (callback != null) {
                callback.error(ex, isOnCallback);
            }
        }
    }
}
