/*
 * Handles requests from a web page over the JS bridge, choosing a branch by the "subAciton" field.
 * The branches go back, bind a phone number, start an Alipay payment, open the group-buy order
 * list, cancel binding, or send coupon detail JSON. Asynchronous results return to the page
 * through callJs on whatever JavaScriptMethods is current when they finish. Nothing runs when
 * getJsMethods returns null. Any exception inside a branch is only printed, and the page gets no
 * error reply.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.Callback;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.js.action.BaseLifeAction;
import com.autonavi.common.js.action.LifeEntity;
import com.autonavi.common.utils.AlipayUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.Result;
import com.autonavi.minimap.alipay.AlipayUiController;
import com.autonavi.minimap.life.order.groupbuy.VouchersUiController;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayAction extends BaseLifeAction {

    /**
     * Assigned by the owner and invoked for "goBack" requests.
     */
    public BackListener backListener;
    /**
     * Completion handler for bindAndLogin: it closes the progress dialog and forwards the result
     * JSON to the page function bindAndUpadteTeleInterface. It re-reads the JS bridge because the
     * page may be gone by the time the result arrives.
     */
    private AlipayUiController.BindListener bindListener = new AlipayUiController.BindListener() {
        @Override
        public void onResult(JSONObject result) {
            JavaScriptMethods jsMethods = getJsMethods();
            if (jsMethods != null) {
                jsMethods.closeProgressDlg();
                jsMethods.callJs("bindAndUpadteTeleInterface", result.toString());
            }
        }
    };

    public interface BackListener {
        void onBack();
    }

    @Override
    public void doAction(final JSONObject jsonObject, final JsCallback jsCallback) {
        final JavaScriptMethods javaScriptMethods = getJsMethods();
        if (javaScriptMethods != null) {
            try {
                // A missing key yields "", which matches no branch, so the request is ignored.
                String action = jsonObject.optString("subAciton");
                if ("goBack".equals(action)) {
                    backListener.onBack();
                } else if ("isLogin".equals(action) || "goToLogin".equals(action)) {
                } else if ("bindAndUpadtePhone".equals(action)) {
                    // getString throws JSONException when phone or captcha is missing; the outer
                    // catch then prints it, and no bind is started.
                    String phoneStr = jsonObject.getString("phone");
                    String captcha = jsonObject.getString("captcha");
                    // The returned Cancelable is handed to the progress dialog below.
                    Callback.Cancelable cancelable = new AlipayUiController(javaScriptMethods.mFragment).bindAndLogin(phoneStr, captcha, bindListener);
                    // The dialog appears only when the page supplies "progress" text; bindListener
                    // still calls closeProgressDlg either way.
                    if (jsonObject.has("progress")) {
                        String progress = jsonObject.getString("progress");
                        javaScriptMethods.showProgressDlg(progress, cancelable);
                    }
                } else if ("payResult".equals(action)) {
                    // Maps the payment Result to the page's payResultInterface: mMemo becomes
                    // "memo" and mPkey becomes "resultStatus".
                    AlipayUtil.OnFinishlistener mFinishListener = new AlipayUtil.OnFinishlistener() {
                        @Override
                        public final void onFinish(Result result) {
                            String memo = result.mMemo;
                            String resultStatus = result.mPkey;
                            JavaScriptMethods resultJsMethods = AlipayAction.this.getJsMethods();
                            if (resultJsMethods != null) {
                                try {
                                    JSONObject resultJson = new JSONObject();
                                    resultJson.put("memo", memo);
                                    resultJson.put("resultStatus", resultStatus);
                                    resultJsMethods.callJs("payResultInterface", resultJson.toString());
                                } catch (JSONException e) {
                                    CatchExceptionUtil.normalPrintStackTrace(e);
                                }
                            }
                        }
                    };
                    AlipayUtil mAlipayUtil = new AlipayUtil(javaScriptMethods.mFragment.getActivity(), mFinishListener);
                    // A missing "alipay_string" throws before pay is called, so no payment starts.
                    mAlipayUtil.pay(jsonObject.getString("alipay_string"));
                } else if ("goToGroupbuyOrder".equals(action)) {
                    VouchersUiController.openGroupbuyOrder(javaScriptMethods.mFragment);
                } else if ("cancelBindAndUpadtePhone".equals(action)) {
                    new AlipayUiController(javaScriptMethods.mFragment).cancelbind();
                } else if ("openCouponDetail".equals(action)) {
                    // The reply comes from the stored life entity's jsonStr, not from the request.
                    // It is sent to the callback function named by jsCallback, with its _action
                    // echoed. An empty jsonStr sends nothing.
                    LifeEntity lifeEntity = mLifeEntity;
                    JavaScriptMethods couponJsMethods = getJsMethods();
                    if (couponJsMethods != null) {
                        String jsonStr = lifeEntity.jsonStr;
                        if (!TextUtils.isEmpty(jsonStr)) {
                            try {
                                JSONObject detailJson = new JSONObject();
                                detailJson.put("_action", jsCallback._action);
                                detailJson.put("json", jsonStr);
                                couponJsMethods.callJs(jsCallback.callback, detailJson.toString());
                            } catch (JSONException e) {
                                CatchExceptionUtil.normalPrintStackTrace(e);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }
}
