/*
 * Sends a wakeup report through the request-manager service and keeps at most one request
 * outstanding. Each sendWakeupInfo cancels the call still held in pendingCall before starting a
 * new one, and the callback clears the field on success or error.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.impl.DebugLog;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.basemap.common.inter.IMapRequestManager;

import org.json.JSONObject;

import java.text.SimpleDateFormat;

public final class WakeupRecorder {

    /**
     * The request in flight, or null when none is out.
     */
    public Callback.Cancelable pendingCall;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SharedPreferences prefs = MapApplication.getApplication().getSharedPreferences("WakeupRecorder", Context.MODE_PRIVATE);

    public final synchronized void sendWakeupInfo() {
        DebugLog.debug("sendWakeupInfo..");
        if(this.pendingCall != null) {
            this.pendingCall.cancel();
        }

        IMapRequestManager requestManager = CC.getService(IMapRequestManager.class);
        // Without the service nothing is sent, and pendingCall keeps the call that was just
        // cancelled.
        if(requestManager != null) {
            this.pendingCall = requestManager.wakeupInfo(new Callback<JSONObject>() {

                @Override
                public void callback(JSONObject result) {
                    // Cleared so that the next call has nothing to cancel.
                    pendingCall = null;
                }

                @Override
                public void error(Throwable throwable, boolean callbackError) {
                    pendingCall = null;
                }
            });
        }

    }
}
