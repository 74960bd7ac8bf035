/*
 * Runs a two-step phone check: the user asks for an SMS code for a number, then submits the number
 * and code together to be verified. The send-code tap starts a 60-second countdown that locks the
 * send button, shows a progress dialog and requests the code, with VerifyCallback undoing the
 * countdown if the request fails. The title's right button submits the verification and is enabled
 * only while the code has at least four characters and PhoneUtil accepts the number, a rule
 * re-checked by both text watchers and by taps on the code field. On success VerifyMobileCallBack
 * saves the number and, depending on a flag read from the arguments, either opens the order screen
 * or returns OK. Both requests share the single progressDlg field.
 */
package com.autonavi.map.taxi;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.PhoneUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.server.aos.request.TaxiVerifyPhoneParam;
import com.autonavi.server.aos.response.AosTaxiVerifyPhoneParser;
import com.autonavi.server.aos.response.AosTaxiVerifyResponser;

import unnamed.TaxiCaller;
import unnamed.TaxiRequests;

public class TaxiVerifyCodeFragment extends NodeFragment implements View.OnClickListener {
    Button nextButton;
    EditText phoneEdit;
    Button sendCodeButton;
    /**
     * Null until the first send-code tap, and replaced by a fresh timer on every tap, so only the
     * latest one is cancelled later.
     */
    private CodeCountDownTimer countDownTimer;
    /**
     * Each request overwrites this with a new dialog, and whichever callback arrives dismisses the
     * current one.
     */
    private ProgressDlg progressDlg;
    EditText verifyEdit;
    /**
     * Set in onViewCreated from the arguments; it decides where a successful verification leads.
     */
    private boolean voiceVerified = false;
    private final VerifyCallback verifyCallback = new VerifyCallback();

    /**
     * Counts 60,000 ms in 1,000 ms ticks, keeping the send button disabled and showing the seconds
     * left; for example, 59,000 ms left shows 59 through integer division. onFinish restores the
     * button and is also called directly to reset it early.
     */
    public final class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer() {
            super(60000, 1000);
        }

        public final void onFinish() {
            TaxiVerifyCodeFragment.this.sendCodeButton.setEnabled(true);
            TaxiVerifyCodeFragment.this.sendCodeButton.setText("获取验证码");
        }

        public final void onTick(long leftSeconds) {
            TaxiVerifyCodeFragment.this.sendCodeButton.setEnabled(false);
            TaxiVerifyCodeFragment.this.sendCodeButton.setText((leftSeconds / 1000) + "秒");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // 32 is WindowManager's SOFT_INPUT_ADJUST_PAN, applied to the host window before the base
        // class runs.
        getActivity().getWindow().setSoftInputMode(32);
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v4_taxi_verifycode, null);
    }

    public void onDestroyView() {
        // The timer exists only after a send-code tap, and cancelling it stops ticks that would
        // still write to the button after the view is gone.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.nextButton = (Button) view.findViewById(R.id.title_btn_right);
        // 0 is View.VISIBLE; the button stays disabled until one of the enable checks passes.
        this.nextButton.setVisibility(0);
        this.nextButton.setEnabled(false);
        this.nextButton.setText("验证");
        this.nextButton.setOnClickListener(this);
        this.phoneEdit = (EditText) view.findViewById(R.id.edtPhone);
        this.verifyEdit = (EditText) view.findViewById(R.id.edtVerify);
        // 5 is IME_ACTION_NEXT; the listener below moves focus to the code field and returns
        // false, so the default handling still runs.
        this.phoneEdit.setImeOptions(5);
        this.phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == -1 || actionId == 5) {
                    TaxiVerifyCodeFragment.this.verifyEdit.requestFocus();
                }
                return false;
            }
        });
        this.phoneEdit.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // Tapping the phone field enables the send button only when the field has text,
                // and any non-empty text also enables the code field.
                if (TaxiVerifyCodeFragment.this.phoneEdit.getText().toString() == null || "".equals(TaxiVerifyCodeFragment.this.phoneEdit.getText().toString())) {
                    TaxiVerifyCodeFragment.this.sendCodeButton.setEnabled(false);
                    return;
                }
                TaxiVerifyCodeFragment.this.sendCodeButton.setEnabled(true);
                if (TaxiVerifyCodeFragment.this.sendCodeButton.getText() == "获取验证码") {
                    TaxiVerifyCodeFragment.this.verifyEdit.setEnabled(true);
                    return;
                }
                TaxiVerifyCodeFragment.this.verifyEdit.setEnabled(true);
            }
        });
        this.phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
        // 6 is IME_ACTION_DONE; Done submits through onClick exactly as a tap on the verify button
        // would, but only when that button is enabled.
        this.verifyEdit.setImeOptions(6);
        this.verifyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == -1 || actionId == 6) {
                    if (TaxiVerifyCodeFragment.this.nextButton.isEnabled()) {
                        TaxiVerifyCodeFragment.this.onClick(TaxiVerifyCodeFragment.this.nextButton);
                    } else {
                        Toast.makeText(TaxiVerifyCodeFragment.this.getContext(), "请填写正确的验证码", 0).show();
                        TaxiVerifyCodeFragment.this.verifyEdit.requestFocus();
                    }
                }
                return false;
            }
        });
        this.verifyEdit.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // Same enable rule as the text watchers: a three-character code such as "123"
                // keeps the button disabled even with a valid number.
                if (TaxiVerifyCodeFragment.this.verifyEdit.getText().toString().length() < 4 || !PhoneUtil.isMobileNum(TaxiVerifyCodeFragment.this.phoneEdit.getText().toString())) {
                    TaxiVerifyCodeFragment.this.nextButton.setEnabled(false);
                } else {
                    TaxiVerifyCodeFragment.this.nextButton.setEnabled(true);
                }
            }
        });
        this.verifyEdit.addTextChangedListener(new CodeTextWatcher(this));
        this.sendCodeButton = (Button) view.findViewById(R.id.btn_verifi);
        this.sendCodeButton.setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.title_btn_left)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title_text_name)).setText("联系方式验证");
        NodeFragmentBundle bundle = getNodeFragmentArguments();
        // Only the presence of the key matters; its value is never read.
        if (bundle == null || !bundle.containsKey("VERIFYED_TO_VOICE")) {
            this.voiceVerified = false;
        } else {
            this.voiceVerified = true;
        }
    }

    /**
     * Dispatches on the view id: back closes the fragment, btn_verifi requests a code and
     * title_btn_right submits the verification.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            finishFragment();
        } else if (v.getId() == R.id.btn_verifi) {
            String mobileNum = this.phoneEdit.getText().toString().trim();
            // The number is trimmed before it is validated and sent; an invalid number only shows
            // a toast and starts nothing.
            if (PhoneUtil.isMobileNum(mobileNum)) {
                // The countdown starts before the request is sent, so the button locks at once;
                // the callback releases it early if the request fails.
                this.countDownTimer = new CodeCountDownTimer();
                this.countDownTimer.start();
                this.verifyEdit.requestFocus();
                this.verifyEdit.setSelected(true);
                this.progressDlg = new ProgressDlg(getActivity(), "正在申请验证码,请稍候...");
                this.progressDlg.show();
                TaxiRequests.requestVerifyCode("5", "2", mobileNum, this.verifyCallback);
                return;
            }
            Toast.makeText(getContext(), "请填入有效的手机号码", 0).show();
        } else if (v.getId() == R.id.title_btn_right) {
            // No field check is made here because this button is reachable only while the enable
            // rule holds.
            this.progressDlg = new ProgressDlg(getActivity(), "正在验证,请稍候...");
            this.progressDlg.show();
            final String mobile = this.phoneEdit.getText().toString();
            String code = this.verifyEdit.getText().toString();
            // The callback keeps the number as it was at tap time, so the saved value is the one
            // that was verified even if the field changes meanwhile.
            VerifyMobileCallBack callback = new VerifyMobileCallBack(mobile);
            TaxiVerifyPhoneParam param = new TaxiVerifyPhoneParam();
            param.code = code;
            param.mobile = mobile;
            CC.get(new AosTaxiVerifyPhoneParser.TaxiVerifyPhoneCallback(callback), param);
        }
    }

    /**
     * Handles the code request: errorCode 1 means the SMS is on its way; any other result or error
     * resets the countdown so the user can retry at once.
     */
    final class VerifyCallback implements Callback<AosTaxiVerifyResponser> {
        private VerifyCallback() {
        }

        public final void callback(AosTaxiVerifyResponser aosTaxiVerifyResponser) {
            if (TaxiVerifyCodeFragment.this.progressDlg != null) {
                TaxiVerifyCodeFragment.this.progressDlg.dismiss();
            }
            if (aosTaxiVerifyResponser.errorCode == 1) {
                Toast.makeText(TaxiVerifyCodeFragment.this.getContext(), "申请验证码成功，请等待短信提示", 0).show();
                return;
            }
            // CountDownTimer.cancel does not call onFinish, so it is called by hand to re-enable
            // the button and restore its label.
            TaxiVerifyCodeFragment.this.countDownTimer.cancel();
            TaxiVerifyCodeFragment.this.countDownTimer.onFinish();
            Toast.makeText(TaxiVerifyCodeFragment.this.getContext(), aosTaxiVerifyResponser.errorMessage, 0).show();
        }

        public final void error(Throwable ex, boolean isOnCallback) {
            if (TaxiVerifyCodeFragment.this.progressDlg != null) {
                TaxiVerifyCodeFragment.this.progressDlg.dismiss();
            }
            // The network toast appears only when an exception is given, but the countdown is
            // reset either way.
            if (ex != null) {
                Toast.makeText(TaxiVerifyCodeFragment.this.getContext(), "验证码申请失败，请检查网络后重试", 0).show();
            }
            TaxiVerifyCodeFragment.this.countDownTimer.cancel();
            TaxiVerifyCodeFragment.this.countDownTimer.onFinish();
        }
    }

    /**
     * Handles the verification result for the number captured at construction; errorCode 1 is
     * success.
     */
    class VerifyMobileCallBack implements Callback<AosTaxiVerifyPhoneParser> {
        private final String mobile;

        public VerifyMobileCallBack(String mobile) {
            this.mobile = mobile;
        }

        public void callback(AosTaxiVerifyPhoneParser responser) {
            if (TaxiVerifyCodeFragment.this.progressDlg != null) {
                TaxiVerifyCodeFragment.this.progressDlg.dismiss();
            }
            if (responser.errorCode == 1) {
                TaxiCaller.saveMobile(this.mobile);
                // Without the voice flag the order screen replaces this one and receives the same
                // arguments; with it, OK is returned to the caller and this fragment closes.
                if (!TaxiVerifyCodeFragment.this.voiceVerified) {
                    TaxiVerifyCodeFragment.this.replaceFragment(TaxiOrderFragment.class, TaxiVerifyCodeFragment.this.getNodeFragmentArguments());
                } else {
                    TaxiVerifyCodeFragment.this.setResult(NodeFragment.ResultType.OK);
                    TaxiVerifyCodeFragment.this.finishFragment();
                }
                Toast.makeText(TaxiVerifyCodeFragment.this.getContext(), "验证成功", 1).show();
                return;
            }
            // On rejection the server's message is shown and both fields keep their contents, so
            // the user can correct the code and resubmit.
            Toast.makeText(TaxiVerifyCodeFragment.this.getContext(), responser.errorMessage, 1).show();
        }

        public void error(Throwable ex, boolean isOnCallback) {
            if (TaxiVerifyCodeFragment.this.progressDlg != null) {
                TaxiVerifyCodeFragment.this.progressDlg.dismiss();
            }
            Toast.makeText(TaxiVerifyCodeFragment.this.getContext(), "验证失败，请检查网络后重试", 0).show();
        }
    }

    /**
     * Reaches the edit fields and the verify button through the fragment passed to its
     * constructor; only onTextChanged does any work.
     */
    static final class PhoneTextWatcher implements TextWatcher {
        final TaxiVerifyCodeFragment fragment;

        PhoneTextWatcher(TaxiVerifyCodeFragment taxiVerifyCodeFragment) {
            this.fragment = taxiVerifyCodeFragment;
        }

        /**
         * Runs on every phone edit and checks both fields, since either one can flip the button. Same
         * rule as CodeTextWatcher and the code field's click listener.
         */
        public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (this.fragment.verifyEdit.getText().toString().length() < 4 || !PhoneUtil.isMobileNum(this.fragment.phoneEdit.getText().toString())) {
                this.fragment.nextButton.setEnabled(false);
            } else {
                this.fragment.nextButton.setEnabled(true);
            }
        }

        public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        public final void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Attached to the code field; it holds the fragment the same way PhoneTextWatcher does.
     */
    static final class CodeTextWatcher implements TextWatcher {
        final TaxiVerifyCodeFragment fragment;

        CodeTextWatcher(TaxiVerifyCodeFragment taxiVerifyCodeFragment) {
            this.fragment = taxiVerifyCodeFragment;
        }

        /**
         * Runs on every code edit and checks both fields. Same rule as PhoneTextWatcher and
         * the code field's click listener.
         */
        public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // For example, typing the fourth digit of a code with an accepted number enables the
            // button, and deleting one digit disables it again.
            if (this.fragment.verifyEdit.getText().toString().length() < 4 || !PhoneUtil.isMobileNum(this.fragment.phoneEdit.getText().toString())) {
                this.fragment.nextButton.setEnabled(false);
            } else {
                this.fragment.nextButton.setEnabled(true);
            }
        }

        public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        public final void afterTextChanged(Editable editable) {
        }
    }
}
