/*
 * Builds the dialog in code: a row with a spinner and a text view, padded by 16 dp. Touches
 * outside the dialog do not dismiss it. Every constructor ends in the three-argument one, which
 * merges the title and the message into that single text view.
 */
package com.autonavi.minimap.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.app.PluginDialog;

/**
 * A waiting dialog: a spinner and a message.
 */
public class ProgressDlg extends PluginDialog {
    private final TextView msg;

    public ProgressDlg(Activity activity) {
        this(activity, "", "");
    }

    public ProgressDlg(Activity activity, String message) {
        this(activity, message, "");
    }

    /** title is shown above the message when not empty. */
    public ProgressDlg(Activity activity, String message, String title) {
        super(activity, R.style.custom_dlg);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = ResUtil.dipToPixel(activity, 16);
        LinearLayout layout = new LinearLayout(activity);
        layout.setPadding(pad, pad, pad, pad);
        layout.setGravity(android.view.Gravity.CENTER_VERTICAL);
        layout.addView(new ProgressBar(activity));
        msg = new TextView(activity);
        msg.setPadding(pad, 0, 0, 0);
        layout.addView(msg);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
        // With the title "Wait" and the message "Loading", the text reads "Wait" on one line and
        // "Loading" below. An empty or null title shows the message alone.
        setMessage(TextUtils.isEmpty(title) ? message : title + "\n" + message);
    }

    public void setMessage(String message) {
        // A null message shows as empty text.
        msg.setText(message == null ? "" : message);
    }

    public void setDlgMessage(String message) {
        setMessage(message);
    }
}
