/*
 * Shows a full-screen popup where the user types a description or contact for an error report,
 * checks it, and hands the trimmed text to an ErrorReportCallback. show() inflates the layout,
 * wires the touch, back-key, IME-done and button handlers, reads options from the bundle and opens
 * the keyboard. The touch, IME-done and button paths call validate() and then submit() before
 * dismissPopup(), while the back key dismisses directly and leaves submission to the dismiss
 * listener. The shared submitted flag stops that listener from sending the text a second time. A
 * Handler hides the tip banner four seconds after the latest showTip().
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.widget.AmapButton;
import com.autonavi.minimap.custom.R;

public final class ErrorReportDescriptionPopup {

    /**
     * Used to look up the InputMethodManager when the keyboard is shown or hidden.
     */
    Context context;

    /**
     * Receives onSubmit with the trimmed text and onClose on every dismissal; when null, submit()
     * sends nothing and leaves submitted false.
     */
    ErrorReportCallback callback;

    private LayoutInflater inflater;

    private String hintString;

    EditText inputEdit;

    /**
     * Set to null after dismissPopup() or the back key closes it, so submit() hides the keyboard
     * only while the window still exists.
     */
    PopupWindow popupWindow;

    /**
     * Bit flags read from the bundle: low four bits equal to 4 make the input required, and bit
     * 0x20 shows a tip on opening; for example 0x24 sets both. Only assigned when the bundle has
     * the key, so a reused instance keeps the previous value.
     */
    private int errorType;

    private TextView tipView;

    View tipContainer;

    private AmapButton submitButton;

    /**
     * When true and the required-empty rule does not fire, the input is treated as contact text
     * that must be non-empty and at most MAX_PHONE_LENGTH characters after trimming.
     */
    private boolean contactRequired = false;

    private boolean isShowing = false;

    /**
     * Reset at each show() and set only by a successful submit(), so the dismiss listener can tell
     * whether the text was already sent.
     */
    private boolean submitted = false;

    private Handler handler = new Handler();

    /**
     * Posted by showTip() with a 4000 ms delay and removed when a new tip arrives or the popup
     * closes.
     */
    private final Runnable hideTipRunnable = new Runnable() {

        @Override
        public void run() {
            tipContainer.setVisibility(View.GONE);
        }

    };

    public ErrorReportDescriptionPopup(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
    }

    /**
     * fragmentBundle must not be null because containsKey is called on it; each call builds a
     * fresh content view and PopupWindow, replacing the fields of any earlier call.
     */
    public final void show(NodeFragmentBundle fragmentBundle, ViewGroup group,
            ErrorReportCallback callback) {
        this.callback = callback;
        submitted = false;
        View contentView = inflater.inflate(
                R.layout.route_line_error_report_description_input_layout, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        tipContainer = contentView.findViewById(R.id.tip_container);
        tipView = (TextView) tipContainer.findViewById(R.id.tip);

        // Fills the screen and takes focus, so the content view gets key events such as Back.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, true);
        popupWindow.setFocusable(true);

        // Empty Background
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Resizes the window when the soft keyboard appears, keeping the input and submit button
        // above it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Runs on every dismissal path, so validation, and submission when the input is valid and
        // was not already submitted, happen here as well. onClose always follows.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (!submitted && validate()) {
                    submit();
                }

                if (ErrorReportDescriptionPopup.this.callback != null) {
                    ErrorReportDescriptionPopup.this.callback.onClose();
                }
            }

        });

        popupWindow.update();

        // Any touch that reaches the content view rather than a child submits when valid and then
        // closes even when invalid; in the invalid case the dismiss listener runs validate()
        // again, and onClose still follows.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (validate()) {
                            submit();
                        }
                        dismissPopup();
                        break;

                    default:
                        break;
                }
                // Consumes every touch so nothing passes through the full-screen popup.
                return true;
            }
        });

        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consume = false;
                // Dismisses without validating first; the dismiss listener then validates and
                // submits, and the field is nulled only after dismiss() returns.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    consume = true;
                }
                return consume;
            }
        });

        inputEdit = (EditText) contentView.findViewById(R.id.edit_input);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consume = false;
                // Done is consumed even when validation fails, so the keyboard stays open while
                // the tip explains the problem.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (validate()) {
                        submit();
                        dismissPopup();
                    }
                    consume = true;
                }
                return consume;
            }
        });


        // Each option is read only if its key is present; missing keys leave values from an
        // earlier show() on this instance untouched.
        if (fragmentBundle.containsKey("error_type")) {
            errorType = fragmentBundle.getInt("error_type");
        }

        if (fragmentBundle.containsKey("ErrorReportDescriptionInputFragment.inputstring")) {
            String tipsString = fragmentBundle
                    .getString("ErrorReportDescriptionInputFragment.inputstring");
            inputEdit.setText(tipsString);
        }

        if (fragmentBundle.containsKey("ErrorReportDescriptionInputFragment.hintstring")) {
            hintString = fragmentBundle
                    .getString("ErrorReportDescriptionInputFragment.hintstring");
            inputEdit.setHint(hintString);
        }

        new StringBuilder("mDialogConfig & SHOW_WITH_TIPS_MASK=").append(errorType & 0x20);
        // Tests bit 0x20 of errorType; for 0x24, 0x24 & 0x20 is 0x20, so the tip from "tip_string"
        // is shown if the bundle has it.
        boolean isShowTips = (errorType & 0x20) != 0;
        if (isShowTips) {
            if (fragmentBundle.containsKey("tip_string")) {
                String tipsString = fragmentBundle.getString("tip_string");
                showTip(tipsString);
            }
        }

        if (fragmentBundle.containsKey("bundle_contact")) {
            contactRequired = fragmentBundle.getBoolean("bundle_contact");
        }

        // Invalid input keeps the popup open, with validate() having already shown the reason.
        submitButton = (AmapButton) contentView.findViewById(R.id.des_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (validate()) {
                    submit();
                    dismissPopup();
                }
            }
        });

        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window
        // token
        popupWindow.showAtLocation(group, Gravity.RIGHT | Gravity.TOP, 0, 0);
        isShowing = true;

        // Focus the input and open the soft keyboard
        submitButton.post(new Runnable() {

            @Override
            public void run() {

                // Posted so focusing and opening the keyboard happen after the popup window has
                // been shown; a missing InputMethodManager skips the whole step.
                InputMethodManager manager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager == null) {
                    return;
                }
                inputEdit.setFocusableInTouchMode(true);
                inputEdit.requestFocus();
                // Places the cursor at the length of the trimmed text, so for "abc  " the cursor
                // lands at 3, before the trailing spaces.
                inputEdit.setSelection(inputEdit.getText().toString().trim().length());
                inputEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                manager.showSoftInput(inputEdit, 0);
            }
        });
    }

    /**
     * Sends the trimmed input and marks it submitted, so a later dismissal does not send it again;
     * with no callback nothing is sent or marked.
     */
    private void submit() {
        if (callback != null) {
            String inputText = inputEdit.getText().toString().trim();
            callback.onSubmit(inputText);
            submitted = true;
            if (popupWindow != null) {
                hideSoftInput();
            }
        }
    }

    /**
     * Required-empty is checked first and the contact rule only otherwise; for errorType 0x14,
     * 0x14 & 0xf is 4, so blank input fails, shows the empty tip and resets the hint. Each failure
     * also calls showTip(), so repeated calls restart the hide timer.
     */
    private boolean validate() {
        boolean valid = true;
        // if required
        int errorId = -1;
        if (((errorType & 0xf) == 4)
                && TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
            valid = false;
            errorId = R.string.route_line_error_report_empty_tip;
            showTip(CC.getApplication().getString(errorId));
            inputEdit.setHint(CC.getApplication().getString(
                    R.string.route_line_single_error_des_hint));
            // if need contact
        } else if (contactRequired) {
            String phone = inputEdit.getText().toString().trim();
            // Contact text passes when it is non-empty and at most 70 characters after trimming;
            // 71 characters fails.
            boolean phoneValid = (!TextUtils.isEmpty(phone) && phone.length() <= MAX_PHONE_LENGTH);
            if (!phoneValid) {
                valid = false;
                errorId = R.string.route_line_contact_info_error;
                showTip(CC.getApplication().getString(errorId));
            }
        }
        return valid;
    }

    private static final int MAX_PHONE_LENGTH = 70;

    /**
     * If a tip is already visible its pending hide is cancelled, so the four-second timer restarts
     * from the latest tip; tips at 0 ms and 3000 ms hide at 7000 ms.
     */
    private void showTip(String tips) {
        if (tipContainer.getVisibility() == View.VISIBLE) {
            handler.removeCallbacks(hideTipRunnable);
        } else {
            tipContainer.setVisibility(View.VISIBLE);
        }

        tipView.setText(tips);
        handler.postDelayed(hideTipRunnable, 4000);
    }

    /**
     * Cancels the pending tip hide and hides the keyboard while the input still has a window
     * token; dismiss() then runs the dismiss listener, which calls onClose.
     */
    private void dismissPopup() {

        if (tipContainer.getVisibility() == View.VISIBLE) {
            handler.removeCallbacks(hideTipRunnable);
        }

        hideSoftInput();
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        isShowing = false;
    }

    /**
     * Returns what the framework reports about hiding the keyboard for the input's window.
     */
    private boolean hideSoftInput() {
        InputMethodManager manager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return manager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

}
