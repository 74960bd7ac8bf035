/*
 * Handles the result of a login step started for a Taobao check-in, working on the
 * TaoBaoSignInUtils it points to. Success continues with requestSignIn. Errors are routed by
 * ServerException code. Code 14 clears the account and restarts doSignIn. Codes 58 and 60 start a
 * Taobao account login, which on success retries the check-in. Other errors show their message and
 * close that object's progress dialog. The message goes through the shared toastMessage field.
 */
package com.autonavi.minimap.taobao;

import android.text.TextUtils;
import android.widget.Toast;

import com.autonavi.common.Account;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.http.app.ServerException;

class LoginCallback implements Callback<Boolean> {
    /**
     * Must be assigned before either method runs, since both dereference it without a null check.
     */
    TaoBaoSignInUtils signInUtils;

    @Override
    public void callback(Boolean success) {
        // A null or false result does nothing, and any progress dialog stays open.
        if (success != null && success.booleanValue()) {
            this.signInUtils.requestSignIn();
        }
    }

    @Override
    public void error(Throwable throwable, boolean flag) {
        // Throwables that are not ServerException show their message and close the dialog.
        if (throwable instanceof ServerException) {
            ServerException serverException = (ServerException) throwable;
            this.signInUtils.toastMessage = serverException.getLocalizedMessage();
            int code = serverException.getCode();
            // Code 14 clears the account, shows publish_token_out, closes the dialog, restarts
            // doSignIn and returns without running the checks below.
            if (code == 14) {
                CC.getAccount().clear();
                this.signInUtils.toastMessage = this.signInUtils.context.getResources().getString(R.string.publish_token_out);
                if (!TextUtils.isEmpty(this.signInUtils.toastMessage) && true) {
                    Toast.makeText(this.signInUtils.context, this.signInUtils.toastMessage, Toast.LENGTH_LONG).show();
                }
                if (this.signInUtils.progressDialog != null) {
                    this.signInUtils.progressDialog.dismiss();
                    this.signInUtils.progressDialog = null;
                }
                this.signInUtils.doSignIn();
                return;
            }
            // Any code other than 58 and 60 shows the server's message and closes the dialog.
            if (code != 60 && code != 58) {
                if (!TextUtils.isEmpty(this.signInUtils.toastMessage) && true) {
                    Toast.makeText(this.signInUtils.context, this.signInUtils.toastMessage, Toast.LENGTH_LONG).show();
                }
                if (this.signInUtils.progressDialog != null) {
                    this.signInUtils.progressDialog.dismiss();
                    this.signInUtils.progressDialog = null;
                }
            } else {
                // Copied to a final local so the anonymous login callback can reach it.
                final TaoBaoSignInUtils utils = this.signInUtils;
                CC.getAccount().login(Account.AccountType.Taobao, new Callback<Boolean>() {
                    @Override
                    public void callback(Boolean loggedIn) {
                        // On success it closes the dialog and retries the check-in. The success
                        // text is stored in toastMessage but not shown here.
                        if (loggedIn != null && loggedIn.booleanValue()) {
                            utils.toastMessage = "登录成功";
                            if (utils.progressDialog != null) {
                                utils.progressDialog.dismiss();
                                utils.progressDialog = null;
                            }
                            String message = utils.toastMessage;
                            utils.requestSignIn();
                        }
                    }

                    @Override
                    public void error(Throwable loginError, boolean loginFlag) {
                        // Login errors that are not ServerException are ignored, and the dialog
                        // stays open. For a ServerException the dialog is closed, but only code 59
                        // shows its message.
                        if (loginError instanceof ServerException) {
                            ServerException loginException = (ServerException) loginError;
                            utils.toastMessage = loginException.getLocalizedMessage();
                            if (utils.progressDialog != null) {
                                utils.progressDialog.dismiss();
                                utils.progressDialog = null;
                            }
                            switch (loginException.getCode()) {
                                case 59:
                                    if (!TextUtils.isEmpty(utils.toastMessage) && true) {
                                        Toast.makeText(utils.context, utils.toastMessage, Toast.LENGTH_LONG).show();
                                    }
                                    // Starts another login with no callback, so its outcome is not
                                    // handled here.
                                    CC.getAccount().login((Callback<Boolean>) null);
                                    return;
                                default:
                                    return;
                            }
                        }
                    }
                });
            }
        } else {
            // A null throwable gives a null message, so no toast is shown, but the dialog is still
            // closed.
            this.signInUtils.toastMessage = throwable != null ? throwable.getLocalizedMessage() : null;
            if (!TextUtils.isEmpty(this.signInUtils.toastMessage)) {
                Toast.makeText(this.signInUtils.context, this.signInUtils.toastMessage, Toast.LENGTH_LONG).show();
            }
            if (this.signInUtils.progressDialog != null) {
                this.signInUtils.progressDialog.dismiss();
                this.signInUtils.progressDialog = null;
            }
        }
    }
}
