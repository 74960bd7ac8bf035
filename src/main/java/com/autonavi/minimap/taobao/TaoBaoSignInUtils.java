/*
 * Runs a check-in at a place for a Taobao-linked account. doSignIn chooses one of three steps: a
 * login when there is no uid, a bind when the account is not bound to Taobao, or a cancelable
 * progress dialog plus requestSignIn when it is bound. requestSignIn sends the public fields (user
 * id, nick, token, app key, place and coordinates) through the shared SignInService.instance. It
 * keeps the returned cancelable under a lock so cancelling the dialog can abort it. SignInCallback
 * closes the dialog and tells signInListener on success. On code 14 it clears the account and runs
 * doSignIn again. Callers fill the public fields before doSignIn.
 */
package com.autonavi.minimap.taobao;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.autonavi.common.Account;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.net.manager.callback.SNSBaseCallback;
import com.autonavi.minimap.net.manager.callback.exception.SNSException;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.sdk.http.app.ServerException;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.SignInManager;
import unnamed.SignInRequest;
import unnamed.SignInService;

public final class TaoBaoSignInUtils {
    /**
     * Shared by every instance. Each constructor replaces its listener list, so only the newest
     * instance's marker stays registered.
     */
    public static SignInManager signInManager;
    private Callback.Cancelable pendingRequest;
    public String token;
    public String userNick;
    /**
     * Guards pendingRequest, which requestSignIn writes and the dialog's cancel listener reads.
     */
    private Object lock = new Object();
    /**
     * Package-visible so LoginCallback can close it; null means no dialog is shown. Every close
     * path dismisses it and then sets it to null.
     */
    ProgressDlg progressDialog = null;
    Context context = null;
    Handler mainHandler = null;
    public String userId = null;
    public String appKey = null;
    public SignInListener signInListener = null;
    public String poiId;
    public String adCode;
    public String longitude;
    public String latitude;
    /**
     * Shared with LoginCallback, which writes the message it shows.
     */
    String toastMessage = null;
    /**
     * Set to 1 when doSignIn starts a login and 2 when it starts a bind.
     */
    private int loginAction = 0;

    public interface SignInListener {
        void onSignIn();
    }

    /**
     * Empty object added to the manager's listener list; the byte constructor only delegates to
     * the private one.
     */
    final class SignInMarker {
        private SignInMarker() {
        }

        SignInMarker(byte b) {
            this();
        }
    }

    /**
     * The handler receives the work posted when each SignInCallback is created.
     */
    public TaoBaoSignInUtils(Context context, Handler handler) {
        this.context = context;
        this.mainHandler = handler;
        SignInManager manager = signInManager = SignInManager.getInstance();
        synchronized (SignInManager.lock) {
            manager.listeners = new ArrayList<>();
        }
        SignInManager current = signInManager;
        SignInMarker marker = new SignInMarker((byte) 0);
        synchronized (SignInManager.lock) {
            current.listeners.add(marker);
        }
    }

    /**
     * Returns null until the first requestSignIn has stored a request.
     */
    final Callback.Cancelable getPendingRequest() {
        Callback.Cancelable cancelable;
        synchronized (this.lock) {
            cancelable = this.pendingRequest;
        }
        return cancelable;
    }

    /**
     * The shared SignInRequest is built once with the first caller's context and reused
     * afterwards. Each call replaces pendingRequest without cancelling the earlier one.
     */
    final void requestSignIn() {
        Context currentContext = this.context;
        if (SignInService.instance == null) {
            SignInService.instance = new SignInRequest(currentContext);
        }
        Callback.Cancelable request = SignInService.instance.signIn(this.userId, this.userNick, this.token, this.appKey, this.poiId, this.adCode,
                this.longitude, this.latitude, new SignInCallback((byte) 0));
        synchronized (this.lock) {
            this.pendingRequest = request;
        }
    }

    public final void doSignIn() {
        // True when the account has no uid, so the user must log in first.
        if (!(!TextUtils.isEmpty(CC.getAccount().getUid()))) {
            this.loginAction = 1;
            CC.getAccount().login(Account.AccountType.Taobao, null);
        } else if (CC.getAccount().isBind(Account.AccountType.Taobao)) {
            if (this.progressDialog == null) {
                // The dialog is attached to the top activity, not to the stored context.
                this.progressDialog = new ProgressDlg(CC.getTopActivity(), "签到中……");
                this.progressDialog.setCancelable(true);
                this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialogInterface) {
                        // Cancelling the dialog aborts the in-flight check-in request, if any.
                        Callback.Cancelable pendingRequest = TaoBaoSignInUtils.this.getPendingRequest();
                        if (pendingRequest != null) {
                            pendingRequest.cancel();
                        }
                        if (TaoBaoSignInUtils.this.progressDialog != null) {
                            TaoBaoSignInUtils.this.progressDialog.dismiss();
                            TaoBaoSignInUtils.this.progressDialog = null;
                        }
                    }
                });
            }
            // Guards against showing the same dialog twice when doSignIn is called again.
            if (!this.progressDialog.isShowing()) {
                this.progressDialog.show();
            }
            requestSignIn();
        } else {
            this.loginAction = 2;
            CC.getAccount().bind(Account.AccountType.Taobao, null);
        }
    }

    /**
     * A new instance is made for each requestSignIn call.
     */
    class SignInCallback extends SNSBaseCallback<JSONObject> {
        private SignInCallback() {
            TaoBaoSignInUtils.this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    if (TaoBaoSignInUtils.this.signInListener != null) {
                        SignInListener listener = TaoBaoSignInUtils.this.signInListener;
                    }
                }
            });
        }

        SignInCallback(byte b) {
            this();
        }

        @Override
        public void callback(JSONObject jSONObject) {
            if (TaoBaoSignInUtils.this.progressDialog != null) {
                TaoBaoSignInUtils.this.progressDialog.dismiss();
                TaoBaoSignInUtils.this.progressDialog = null;
            }
            TaoBaoSignInUtils.this.toastMessage = "签到成功";
            if (!TextUtils.isEmpty(TaoBaoSignInUtils.this.toastMessage) && false) {
                Toast.makeText(TaoBaoSignInUtils.this.context, TaoBaoSignInUtils.this.toastMessage, Toast.LENGTH_LONG).show();
            }
            // The listener is notified after the dialog is closed.
            if (TaoBaoSignInUtils.this.signInListener != null) {
                SignInListener listener = TaoBaoSignInUtils.this.signInListener;
                String message = TaoBaoSignInUtils.this.toastMessage;
                listener.onSignIn();
            }
        }

        @Override
        @ServerException.ExceptionType(SNSException.class)
        public void error(ServerException serverException) {
            // Default text for every code except 14, which replaces it with the token-expired
            // string.
            TaoBaoSignInUtils.this.toastMessage = "该地点暂时无法签到!";
            if (serverException.getCode() == 14) {
                CC.getAccount().clear();
                TaoBaoSignInUtils.this.toastMessage = TaoBaoSignInUtils.this.context.getResources().getString(R.string.publish_token_out);
                if (!TextUtils.isEmpty(TaoBaoSignInUtils.this.toastMessage) && true) {
                    Toast.makeText(TaoBaoSignInUtils.this.context, TaoBaoSignInUtils.this.toastMessage, Toast.LENGTH_LONG).show();
                }
                if (TaoBaoSignInUtils.this.progressDialog != null) {
                    TaoBaoSignInUtils.this.progressDialog.dismiss();
                    TaoBaoSignInUtils.this.progressDialog = null;
                }
                // The dialog field is cleared first, so doSignIn builds a fresh dialog.
                TaoBaoSignInUtils.this.doSignIn();
            } else {
                if (TaoBaoSignInUtils.this.progressDialog != null) {
                    TaoBaoSignInUtils.this.progressDialog.dismiss();
                    TaoBaoSignInUtils.this.progressDialog = null;
                }
                Toast.makeText(TaoBaoSignInUtils.this.context, TaoBaoSignInUtils.this.toastMessage, Toast.LENGTH_LONG).show();
            }
        }
    }
}
