package com.autonavi.minimap.route.greenout.parser;

import com.autonavi.common.Callback;
import com.autonavi.server.aos.response.AbstractAOSResponser;

/**
 * The green-trip reward for a finished walk: code 1 with the amount earned ("earnMoney"), another code when
 * nothing was earned (14: not logged in).
 */
public class AosGreenFootAddMoneyResponser extends AbstractAOSResponser {
    public int earnMoney;

    @Override
    public void parser(byte[] data) {
        if (parseHeader(data) != null) {
            earnMoney = mDataObject.optInt("earnMoney", 0);
        }
    }

    @Override
    public String getErrorDesc(int errorCode) {
        return errorMessage;
    }

    /** Parses the reply and hands the responser on; network errors go on unchanged. */
    public static class GreenFootAddMoneyCallback implements Callback.PrepareCallback<byte[], AosGreenFootAddMoneyResponser> {
        private final Callback<AosGreenFootAddMoneyResponser> callback;

        public GreenFootAddMoneyCallback(Callback<AosGreenFootAddMoneyResponser> callback) {
            this.callback = callback;
        }

        @Override
        public AosGreenFootAddMoneyResponser prepare(byte[] data) {
            AosGreenFootAddMoneyResponser responser = new AosGreenFootAddMoneyResponser();
            responser.parser(data);
            return responser;
        }

        @Override
        public void callback(AosGreenFootAddMoneyResponser responser) {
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
