package unnamed;

import com.autonavi.common.Callback;
import com.autonavi.navi.navidata.AutoNaviDataResult;

/**
 * Sends the end report of a navigation: the answer's score and route flag go into the
 * navigation's result before the screen's callback sees it.
 */
public class NaviEndReportCallback implements Callback.PrepareCallback<byte[], PayforQueryResult> {
    private final Callback<PayforQueryResult> callback;
    private final AutoNaviDataResult result;

    public NaviEndReportCallback(Callback<PayforQueryResult> callback, AutoNaviDataResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public PayforQueryResult prepare(byte[] data) {
        PayforQueryResult answer = new PayforQueryResult();
        try {
            answer.parser(data);
        } catch (Exception e) {
            return null;
        }
        if (!answer.isSuccessRequest()) {
            return null;
        }
        result.setScoreStr(answer.score);
        result.setFocusRouteIndex(answer.focusRouteIndex);
        return answer;
    }

    @Override
    public void callback(PayforQueryResult answer) {
        callback.callback(answer);
    }

    @Override
    public void error(Throwable ex, boolean isCallbackError) {
        callback.error(ex, isCallbackError);
    }
}
