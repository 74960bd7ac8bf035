/*
 * Drives the purchase check for a group-buy product and the phone-binding request behind the
 * Alipay pay page. verifyProduct records the product and its body text, sends a verify request and
 * shows a cancelable progress dialog. The reply comes back through callback to onNetDataFinished,
 * which closes the dialog, stores resultData and either shows a tip or, on success, opens
 * AlipayDlg with the result, the bound phone number and the product JSON. bindAndLogin sends a
 * separate request whose outcome reaches a JsonCallback as a JSON object, and cancelbind can abort
 * that request.
 */
package com.autonavi.minimap.alipay;

import android.app.Application;
import android.content.DialogInterface;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.Callback.Cancelable;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.life.hotel.LifeRequestCallback;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.alipay.view.AlipayDlg;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.datacenter.life.IAlipayResultData;
import com.autonavi.minimap.net.manager.callback.SNSBaseCallback;
import com.autonavi.minimap.net.manager.callback.exception.SNSException;
import com.autonavi.minimap.net.manager.impl.AccountManager;
import com.autonavi.minimap.widget.CustomDialog;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.sdk.http.app.ServerException;
import com.autonavi.server.aos.request.life.AlipayVerufyParam;
import com.autonavi.server.data.life.Group;
import com.autonavi.server.data.order.GroupBuyOrderRequest;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlipayVerifyResult;
import unnamed.BindAndLoginUrl;
import unnamed.ReportManager;

public class AlipayUiController implements Callback<AlipayVerifyResult> {
    /**
     * Handle of the latest bindAndLogin request; only cancelbind uses it, and each new bind call
     * overwrites it.
     */
    private Cancelable taskBindId;
    private NodeFragment mFragment;
    /**
     * Product saved by verifyProduct; showDlg reads its JSON when a successful reply arrives.
     */
    private Group product;
    /**
     * Created by the first showProgressDialog call and reused by every later call.
     */
    private ProgressDlg progressDlg;
    /**
     * Result of the last verify reply, stored for failures as well as for success.
     */
    public IAlipayResultData resultData;
    public String strSelectCondition = "";
    public String keywords;
    public static final String INTENT_SEARCH_TYPE_KEY = "INTENT_SEARCH_TYPE_KEY";
    public static final String SHOW_ALIPAY_ORDER = "SHOW_ALIPAY_ORDER";
    private String description;

    public AlipayUiController(NodeFragment nodeFragment) {
        this.mFragment = nodeFragment;
    }

    @Override
    public void callback(AlipayVerifyResult result) {
        // Verify replies reach this method through the LifeRequestCallback built in verifyProduct.
        onNetDataFinished(result);
    }

    @Override
    public void error(Throwable th, boolean z) {
    }

    /**
     * Error code 1 means success and opens the pay page; -1 shows a fixed network tip; codes 7,
     * 93, 14 and 94 show the reply's own description for that code; any other code shows a fixed
     * cannot-buy tip. The progress dialog is closed first on every path.
     */
    public void onNetDataFinished(AlipayVerifyResult result) {
        closeProgessDialog();
        this.resultData = result.resultData;
        if (result.errorCode != 1) {
            if (result.errorCode == -1) {
                CC.showLongTips("请检查网络后重试");
            } else if (result.errorCode == 7 || result.errorCode == 93 || result.errorCode == 14 || result.errorCode == 94) {
                CC.showLongTips(result.getErrorDesc(result.errorCode));
                // Code 14 also clears the stored account.
                if (result.errorCode == 14) {
                    CC.getAccount().clear();
                }
            } else {
                CC.showLongTips("抱歉，该商品目前无法购买。请您稍后再试");
            }
        } else {
            showDlg(result.resultData);
        }
    }

    /**
     * The product is saved before anything can throw. Any exception while reading the group or
     * starting the request is only logged, and the progress dialog is shown only after the request
     * has been started.
     */
    public void verifyProduct(Group group) {
        this.product = group;
        try {
            this.description = group.getBody();
            ReportManager.onVerifyProduct(MapApplication.getContext());
            // showDlg opens the pay page only when the result's key equals this same tag.
            AlipayVerifyResult result = new AlipayVerifyResult("ALIPAY_PRODUCT_VERIFY");
            AlipayVerufyParam alipayVerufyParam = new AlipayVerufyParam();
            alipayVerufyParam.merge_id = group.getMerge_id();
            alipayVerufyParam.src_type = group.getSrc_type();
            alipayVerufyParam.product_id = group.getProduct_id();
            alipayVerufyParam.group_tcode = group.group_tcode;
            alipayVerufyParam.extend = group.extend;
            // The Cancelable returned for the request is handed to the progress dialog, so
            // cancelling the dialog cancels the request.
            showProgressDialog(CC.get(new LifeRequestCallback(result, this), alipayVerufyParam));
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * Sends a bind request built from the account manager's base URL and the two strings. The
     * outcome goes to jsonCallback through setBindResult: true with one message on success, false
     * with another on a server error. The returned handle is also kept for cancelbind.
     */
    public Cancelable bindAndLogin(final String str, final String str2, final JsonCallback jsonCallback) {
        Application application = CC.getApplication();
        SNSBaseCallback bindCallback = new SNSBaseCallback<Boolean>() {
            @Override
            @ServerException.ExceptionType(SNSException.class)
            public void error(ServerException serverException) {
                AlipayUiController.this.setBindResult(false, "验证失败", jsonCallback);
            }

            @Override
            public void callback(Boolean bool) {
                AlipayUiController.this.setBindResult(true, "验证成功", jsonCallback);
            }
        };
        AccountManager manager = ReportManager.getAccountManager(application);
        this.taskBindId = CC.get(bindCallback, new BindAndLoginUrl(manager.baseUrl, str, str2).getURL());
        return this.taskBindId;
    }

    public void cancelbind() {
        // Does nothing if no bind was started.
        if (this.taskBindId != null) {
            this.taskBindId.cancel();
        }
    }

    /**
     * Builds an object with isSuccess, phoneNumber and errorMessage, reading the phone number from
     * the account when the reply arrives. If a put fails, the partly filled object is still
     * delivered. A null callback drops the result.
     */
    private void setBindResult(Boolean bool, String str, JsonCallback jsonCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isSuccess", bool);
            jsonObject.put("phoneNumber", CC.getAccount().getBindingMobile());
            jsonObject.put("errorMessage", str);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        if (jsonCallback != null) {
            jsonCallback.onResult(jsonObject);
        }
    }

    /**
     * Packs the verify result, the saved description and an order request (bound phone, the
     * result's getResult value, product JSON) into a bundle. verifyProduct must have set product
     * first, because its json field is read here.
     */
    private void showDlg(IAlipayResultData iAlipayResultData) {
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
        nodeFragmentBundle.putObject("resultData", iAlipayResultData);
        nodeFragmentBundle.putString("description", this.description);
        nodeFragmentBundle.putObject("request", new GroupBuyOrderRequest(CC.getAccount().getBindingMobile(), iAlipayResultData.getResult(), this.product.json));
        // A result whose key differs from the verify tag is dropped without opening anything.
        if (iAlipayResultData.getKey().equals("ALIPAY_PRODUCT_VERIFY")) {
            this.mFragment.startFragment(AlipayDlg.class, nodeFragmentBundle);
        }
    }

    /**
     * Both ints are used as resource ids, for the title and the message; the confirm button is
     * given no listener.
     */
    public void showDialog(int i, int i2) {
        new CustomDialog(CC.getTopActivity()).setDlgTitle(i).setMsg(i2).setPositiveButton(R.string.alert_button_confirm, null).show();
    }

    /**
     * Each call reuses the one dialog, clears its message and replaces the cancel listener. Only
     * the request passed in the latest call is cancelled when the user cancels the dialog; a null
     * cancelable is allowed.
     */
    public void showProgressDialog(final Cancelable cancelable) {
        if (this.progressDlg == null) {
            this.progressDlg = new ProgressDlg(CC.getTopActivity(), "", "");
        }
        this.progressDlg.setDlgMessage("");
        this.progressDlg.setCancelable(true);
        this.progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
                if (AlipayUiController.this.resultData == null) {
                }
            }
        });
        this.progressDlg.show();
    }

    public void closeProgessDialog() {
        // Does nothing if no progress dialog was ever created.
        if (this.progressDlg != null) {
            this.progressDlg.dismiss();
        }
    }

    /**
     * Receives the JSON object built by setBindResult.
     */
    public static interface JsonCallback {
        void onResult(JSONObject jsonObject);
    }

    /** The bind result listener of the newer JS action (lifeServiceCallBack). */
    public static interface BindListener extends JsonCallback {
    }
}
