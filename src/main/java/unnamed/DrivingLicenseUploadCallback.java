/*
 * Passes a JSON response on to an optional caller callback as a string. On failure it logs the
 * error, shows the save-failed toast, then forwards the throwable and flag unchanged.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;

import org.json.JSONObject;

public class DrivingLicenseUploadCallback implements Callback<JSONObject> {

    final Callback callback;
    final DrivingRemindDataManager manager;

    public DrivingLicenseUploadCallback(DrivingRemindDataManager item, Callback callback) {
        this.manager = item;
        this.callback = callback;
    }

    public void callback(JSONObject result) {
        Logs.d("DrivingRemindDataManager", "uploadDrivingLicense result is : " + result);
        if(callback!=null){
            callback.callback(result.toString());
        }
    }

    /**
     * The toast is shown even when no caller callback was given. The caller is only notified
     * afterwards.
     */
    public void error(Throwable throwable, boolean b) {
        Logs.d("DrivingRemindDataManager", "uploadDrivingLicense result is : callbackError " + b);
        throwable.printStackTrace();
        ToastHelper.showToast(CC.getApplication().getString(R.string.traffic_remind_save_fail));
        if(callback!=null){
            callback.error(throwable,b);
        }
    }

}
