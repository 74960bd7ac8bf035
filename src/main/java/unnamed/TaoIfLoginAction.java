package unnamed;

import android.text.TextUtils;

import com.autonavi.common.Account;
import com.autonavi.common.CC;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS action "taoIfLogin": when the user is logged in with a Taobao account, answers its id and
 * token ("taoId", "taoToken"); otherwise the page gets no answer.
 */
public class TaoIfLoginAction extends JsAction {
    @Override
    public void doAction(JSONObject json, JsCallback callback) {
        JavaScriptMethods methods = getJsMethods();
        Account account = CC.getAccount();
        if (methods == null || account == null || !account.isLogin()) {
            return;
        }
        String token = account.getAccessToken(Account.AccountType.Taobao);
        if (TextUtils.isEmpty(token)) {
            return;
        }
        try {
            JSONObject res = new JSONObject();
            res.put("_action", callback._action);
            res.put("taoId", token);
            res.put("taoToken", token);
            methods.callJs(callback.callback, res.toString());
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }
}
