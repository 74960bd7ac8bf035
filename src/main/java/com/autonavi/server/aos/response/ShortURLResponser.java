package com.autonavi.server.aos.response;

import com.autonavi.common.Callback;

/**
 * The short-URL answer under the package its newer users import, with the callback that parses
 * it for them.
 */
public class ShortURLResponser extends com.autonavi.server.ShortURLResponser {

    public static class ShortURLCallback implements Callback.PrepareCallback<byte[], ShortURLResponser> {
        private final Callback<ShortURLResponser> callback;

        public ShortURLCallback(Callback<ShortURLResponser> callback) {
            this.callback = callback;
        }

        @Override
        public ShortURLResponser prepare(byte[] data) {
            ShortURLResponser responser = new ShortURLResponser();
            try {
                responser.parser(data);
            } catch (Exception e) {
                responser.errorCode = -1;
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
