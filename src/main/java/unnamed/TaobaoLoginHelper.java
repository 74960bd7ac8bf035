/*
 * Brings the user to a state with a usable Taobao account and then calls ReadyListener.onReady.
 * ensureTaobaoLogin chooses between reporting ready, binding Taobao to the current account through
 * BindCallback, or logging in with Taobao. BindCallback and the login callback feed results back
 * through the static accessors, which can restart either step. errorMessage is shared state: the
 * callbacks set it and showErrorToast displays it. listener must be set before starting, or
 * onReady is not delivered.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.autonavi.common.Account.AccountType;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.http.app.ServerException;

public final class TaobaoLoginHelper {
    /**
     * Resolved when the class loads, so the application must already be available at that point.
     */
    public static final String loginingText =
        CC.getApplication()
            .getString(R.string.taobao_logining);

    private ProgressDlg progressDialog = null;
    /**
     * Holds the last server message or a status text; showErrorToast shows it only when it is
     * non-empty.
     */
    private String errorMessage = null;
    private Handler handler = null;
    public ReadyListener listener = null;
    private Context context;
    private int retryCount = 0;
    private Object lock = new Object();

    // Logged-in users without a Taobao binding bind it; users who are not logged in log in with Taobao.
    public void ensureTaobaoLogin() {
        boolean isLoggedIn = !TextUtils.isEmpty(
            CC.getAccount().getUid());
        // Logged in means the account has a non-empty uid.
        if (isLoggedIn) {
            if (CC.getAccount()
                .isBind(AccountType.Taobao)) {
                // Already bound, so ready is reported at once without any network call.
                if (listener != null) {
                    listener.onReady();
                }
            } else {
                CC
                    .getAccount()
                    .bind(
                        AccountType.Taobao,
                        new BindCallback(this)
                    );
            }
        } else {
            loginWithTaobao();
        }
    }

    private void loginWithTaobao() {
        CC.getAccount()
            .login(
                AccountType.Taobao,
                new Callback<Boolean>() {
                    @Override
                    public void callback(Boolean state) {
                        if (state != null && state) {
                            // On success errorMessage receives the success text, which is not
                            // toasted here; the ready notification follows.
                            errorMessage = CC.getApplication()
                                .getString(R.string.taobao_login_success);
                            notifyReady(TaobaoLoginHelper.this);
                        }
                    }
                    @Override
                    public void error(Throwable ex, boolean isCallbackError) {
                        // Other error types and other codes only store the message, with no toast
                        // and no retry. Code 59 shows the message and falls back to a plain login
                        // with a null account type and no callback, so the listener is not
                        // notified on that path.
                        if (ex instanceof ServerException) {
                            ServerException serverEx = (ServerException) ex;
                            errorMessage =
                                serverEx.getLocalizedMessage();
                            if (serverEx.getCode() == 59) {
                                showErrorToast(TaobaoLoginHelper.this);
                                loginDefault();
                            }


                        }
                    }

                }
            );
    }

    /**
     * Re-enters the full decision; BindCallback uses it after error code 14.
     */
    public static void retryBind(TaobaoLoginHelper tee) {
        tee.ensureTaobaoLogin();
    }

    /**
     * Goes straight to the Taobao login without the decision; BindCallback uses it for codes 60
     * and 58.
     */
    public static void retryLogin(TaobaoLoginHelper tee) {
        tee.loginWithTaobao();
    }

    public TaobaoLoginHelper(Context context) {
        // The context is kept for resource lookups made through getContext by BindCallback.
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    public interface ReadyListener {
        void onReady();
    }

    public static String getErrorMessage(TaobaoLoginHelper tee) {
        return tee.errorMessage;
    }

    /**
     * Returns the value it stored, so a caller can use it directly.
     */
    public static String setErrorMessage(TaobaoLoginHelper tee, String errorMessage) {
        tee.errorMessage = errorMessage;
        return errorMessage;
    }

    public static Context getContext(TaobaoLoginHelper tee) {
        return tee.context;
    }

    public static void showErrorToast(TaobaoLoginHelper tee) {
        if (!TextUtils.isEmpty(tee.errorMessage)) {
            ToastHelper.showLongToast(tee.errorMessage);
        }
    }


    public static void loginDefault() {
        CC.getAccount().login(null);
    }

    public static void notifyReady(TaobaoLoginHelper tee) {
        // With no listener set, a ready notification does nothing.
        if (tee.listener != null) {
            tee.listener.onReady();
        }
    }

}
