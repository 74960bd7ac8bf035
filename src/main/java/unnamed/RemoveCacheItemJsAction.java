/*
 * Forwards a page's request to remove a cached item to whichever Handler is set in replyHandler,
 * then tells the page "success" or "failure".
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.utils.CatchExceptionUtil;

import org.json.JSONObject;

public class RemoveCacheItemJsAction extends JsAction {

    /**
     * One-shot target: the owner sets it before the call, and it is cleared after one message, so
     * a second request reports failure until it is set again.
     */
    public Handler replyHandler;

    @Override
    public void doAction(JSONObject content, JsCallback jscb) {
        JavaScriptMethods jsm = getJsMethods();
        if (jsm == null) {
            return;
        }
        int itemId = content.optInt("itemId");
        String message = "failure";
        if (replyHandler != null) {
            Message msg = new Message();
            // A message with what 1 carries the item id as an Integer, and a missing itemId
            // arrives as 0.
            msg.what = 1;
            msg.obj = itemId;
            replyHandler.sendMessage(msg);
            message = "success";
            replyHandler = null;
        }

        JSONObject r = new JSONObject();
        try {
            r.put("_action", "removeCacheItem");
            r.put("message", message);
            jsm.callJs(jscb.callback, r.toString());
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

    }

}
