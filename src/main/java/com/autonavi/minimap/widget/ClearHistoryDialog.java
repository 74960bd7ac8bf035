/*
 * A dialog with no window title, showing a title text and two buttons from a layout; the layout's
 * message line is hidden. Each button shows its own text, and on click it dismisses the dialog
 * first and then calls the optional listener for that button. The setters return the dialog so
 * calls can be chained before show.
 */
package com.autonavi.minimap.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

/**
 * A question dialog with a title and two buttons; either button closes it, then runs its listener.
 */
public class ClearHistoryDialog extends Dialog {
    private final TextView titleView;
    private final Button positiveButton;
    private final Button negativeButton;

    public ClearHistoryDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_v4_clear_dlg);
        titleView = (TextView) findViewById(R.id.title);
        positiveButton = (Button) findViewById(R.id.btn_clear);
        negativeButton = (Button) findViewById(R.id.btn_cancle);
        // Only the title is shown; the layout's message line stays hidden.
        findViewById(R.id.tv_msg).setVisibility(View.GONE);
        // Default texts with no listeners, so both buttons already close the dialog even if the
        // caller never sets them.
        setPositiveButton(R.string.confirm, null);
        setNegativeButton(R.string.cancel, null);
    }

    public ClearHistoryDialog setDlgTitle(int resId) {
        return setDlgTitle(getContext().getString(resId));
    }

    public ClearHistoryDialog setDlgTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public ClearHistoryDialog setPositiveButton(int resId, View.OnClickListener listener) {
        return setPositiveButton(getContext().getString(resId), listener);
    }

    public ClearHistoryDialog setPositiveButton(String text, View.OnClickListener listener) {
        bind(positiveButton, text, listener);
        return this;
    }

    public ClearHistoryDialog setNegativeButton(int resId, View.OnClickListener listener) {
        return setNegativeButton(getContext().getString(resId), listener);
    }

    public ClearHistoryDialog setNegativeButton(String text, View.OnClickListener listener) {
        bind(negativeButton, text, listener);
        return this;
    }

    /**
     * Each call replaces the button's previous click listener, so the latest setter wins.
     */
    private void bind(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and the listener receives the
                // clicked button as its view.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
