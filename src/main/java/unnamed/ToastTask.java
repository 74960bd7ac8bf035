/*
 * A Runnable that handles only requests whose action is "toast". For those it shows a toast with
 * the request's content on the bridge's context. It then schedules a ToastCallbackTask on a new
 * Timer after the requested duration. Other requests, including null, show nothing.
 */
package unnamed;

import android.widget.Toast;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public final class ToastTask implements Runnable {

    final Bridge bridge;
    final BridgeCommand.ResultInfo request;

    public ToastTask(Bridge bridge, BridgeCommand.ResultInfo request) {
        this.bridge = bridge;
        this.request = request;
    }

    @Override
    public void run() {
        final Bridge bridge = this.bridge;
        final BridgeCommand.ResultInfo resultInfo = this.request;

        if (resultInfo != null && "toast".equals(resultInfo.action)) {
            final JSONObject json = resultInfo.params;
            final String content = json.optString("content");
            // Toasts accept only short (0) or long (1). Under 2500 ms maps to short, so 2000 gives
            // 0 and 3000 gives 1, and a missing duration reads as 0.
            final int duration = json.optInt("duration") < 2500 ? 0 : 1;

            Toast.makeText(bridge.context, content, duration).show();

            final Timer timer = new Timer();
            // Negative durations are raised to 0 because Timer.schedule rejects negative delays;
            // the callback runs on the Timer's own thread.
            timer.schedule(new ToastCallbackTask(bridge, resultInfo), Math.max(0, json.optInt("duration")));
        }

        BridgeCommand.ResultInfo.ErrorCode errorCode = BridgeCommand.ResultInfo.ErrorCode.NONE_ERROR;

        if (errorCode != BridgeCommand.ResultInfo.ErrorCode.NONE_ERROR) {
            try {
                bridge.respond(request.requestId, errorCode);
            } catch (JSONException e) {
               e.printStackTrace();
            }
        }
    }
}
