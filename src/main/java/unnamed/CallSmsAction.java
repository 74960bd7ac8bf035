package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;

import org.json.JSONObject;

/** JS action "callSMS": opens a new text message holding {"message"}, to be sent by the user. */
public class CallSmsAction extends JsAction {
    @Override
    public void doAction(JSONObject json, JsCallback callback) {
        JavaScriptMethods methods = getJsMethods();
        if (methods == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", json.optString("message"));
        try {
            methods.mFragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No messaging app: nothing opens.
        }
    }
}
