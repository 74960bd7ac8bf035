/*
 * Handles the result of binding a Taobao account for a TaobaoLoginHelper. Success becomes a toast
 * plus the helper's ready notification, and server errors become retries or error toasts, all
 * reached through the helper's static accessors.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.http.app.ServerException;

public class BindCallback
implements Callback<Boolean> {
    final TaobaoLoginHelper helper;

    public BindCallback(TaobaoLoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public void callback(Boolean state) {
        // A null or false result does nothing: no toast and no listener call.
        if (state != null && state) {
            ToastHelper.showToast(CC.getApplication().getString(R.string.taobao_bind_ok));
            TaobaoLoginHelper.notifyReady(helper);
        }
    }

    @Override
    public void error(final Throwable ex, boolean isCallbackError) {
        // Errors other than ServerException are ignored. The server message is stored first, so
        // later toasts show it unless a code-specific text replaces it.
        if (ex instanceof ServerException) {
            ServerException serverEx = (ServerException) ex;
            TaobaoLoginHelper.setErrorMessage(helper, serverEx.getLocalizedMessage());
            int code = serverEx.getCode();
            // Code 14 clears the stored account, swaps in the token-expired text and restarts the
            // whole decision through retryBind.
            if (code == 14) {
                CC.getAccount().clear();
                TaobaoLoginHelper.setErrorMessage(helper, TaobaoLoginHelper
                    .getContext(helper)
                    .getResources()
                    .getString(R.string.publish_token_out));
                TaobaoLoginHelper.showErrorToast(helper);
                TaobaoLoginHelper.retryBind(helper);
            }

            // Codes 60 and 58 go straight to a Taobao login and return before the error toast.
            if (code == 60 || code == 58) {
                TaobaoLoginHelper.retryLogin(helper);
                return;
            }

            TaobaoLoginHelper.showErrorToast(helper);
        }
    }
}
