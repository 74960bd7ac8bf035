/*
 * Timer task that, when it fires, reports a toast completion back through the owning ToastAction's
 * handler. It sends a "callback" ResultInfo that copies the original request's type and carries
 * the body {"toastCallBack":"true"}.
 */
package unnamed;

import unnamed.ActionBridge.ResultInfo;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

final class ToastCallbackTask extends TimerTask {
    public final void run() {
        JSONObject toastCallback = new JSONObject();

        try {
            toastCallback.put("toastCallBack", "true");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        ResultInfo callbackResult = new ResultInfo("callback");
        callbackResult.requestType = request.requestType;
        callbackResult.body = toastCallback;
        outer.handler.dispatch(callbackResult);
    }

    ToastCallbackTask(ToastAction outer, ResultInfo resultinfo) {
        super();
        this.outer = outer;
        request = resultinfo;
    }

    final ToastAction outer;
    final ResultInfo request;
}
