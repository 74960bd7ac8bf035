package com.autonavi.minimap.route.greenout.parser;

import com.autonavi.common.Callback;
import com.autonavi.server.aos.response.AbstractAOSResponser;

/**
 * The green-trip reward for a finished bus ride: code 1 with the amount earned ("amount"), another code when
 * nothing was earned (14: not logged in).
 */
public class AosGreenBusAddMoneyResponser extends AbstractAOSResponser {
    public int amount;

    @Override
    public void parser(byte[] data) {
        if (parseHeader(data) != null) {
            amount = mDataObject.optInt("amount", 0);
        }
    }

    @Override
    public String getErrorDesc(int errorCode) {
        return errorMessage;
    }

    /** Parses the reply and hands the responser on; network errors go on unchanged. */
    public static class GreenBusAddMoneyCallback implements Callback.PrepareCallback<byte[], AosGreenBusAddMoneyResponser> {
        private final Callback<AosGreenBusAddMoneyResponser> callback;

        public GreenBusAddMoneyCallback(Callback<AosGreenBusAddMoneyResponser> callback) {
            this.callback = callback;
        }

        @Override
        public AosGreenBusAddMoneyResponser prepare(byte[] data) {
            AosGreenBusAddMoneyResponser responser = new AosGreenBusAddMoneyResponser();
            responser.parser(data);
            return responser;
        }

        @Override
        public void callback(AosGreenBusAddMoneyResponser responser) {
            if (callback != null) {
                callback.callback(responser);
            }
        }

        @Override
        public void error(Throwable ex, boolean isCallbackError) {
            if (callback != null) {
                callback.error(ex, isCallbackError);
            }
        }
    }
}
