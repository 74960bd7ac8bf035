/*
 * Shows a confirm dialog with a title, a message, a clear button and a cancel button. Their texts
 * and handlers wait in fields until setupViews copies them onto the views. onCreateView inflates
 * the layout, finds the views and then runs the optional DialogSetupCallback; the view fields
 * become non-null at that point. showCancelButton, setClearButton and setupViews all touch views
 * directly, so they need onCreateView to have run first, while setTitle needs only an attached
 * activity.
 */
package com.autonavi.minimap.fragment.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.fragment.BaseDialogFragment;

import unnamed.DialogSetupCallback;

public class ClearHistoryDialogFragment extends BaseDialogFragment {
    public Button clearButton;
    public View.OnClickListener clearListener;
    public String clearText;
    public DialogSetupCallback callback;
    /** Told when the dialog closes, by either button; the support library shows no anonymous subclass. */
    public DialogInterface.OnDismissListener dismissListener;
    private Button cancelButton;
    private View.OnClickListener cancelListener;
    private String cancelText;
    private TextView messageView;
    private String messageText;
    private TextView titleView;
    public String titleText;

    /**
     * Stores the text only; it reaches titleView when setupViews runs.
     */
    public final ClearHistoryDialogFragment setTitle(int resId) {
        this.titleText = getActivity().getString(resId);
        return this;
    }

    /**
     * Uses the shared cancel string and clears cancelListener, so the cancel button then only
     * closes the dialog.
     */
    public final ClearHistoryDialogFragment showCancelButton() {
        this.cancelText = getActivity().getString(R.string.cancel);
        this.cancelListener = null;
        this.cancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    public final ClearHistoryDialogFragment setClearButton(int txId, View.OnClickListener listener) {
        this.clearText = getActivity().getString(txId);
        this.clearListener = listener;
        this.clearButton.setVisibility(View.VISIBLE);
        return this;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_v4_clear_dlg, container, false);
        this.clearButton = (Button) v.findViewById(R.id.btn_clear);
        this.cancelButton = (Button) v.findViewById(R.id.btn_cancle);
        this.messageView = (TextView) v.findViewById(R.id.tv_msg);
        this.titleView = (TextView) v.findViewById(R.id.title);
        // The callback runs after all four views are found, so it may call the button setters and
        // setupViews.
        if (this.callback != null) {
            this.callback.onSetup();
        }
        return v;
    }

    public final void setupViews() {
        // A null text leaves the layout's own text in place; the cancel, title and message texts
        // below follow the same rule.
        if (this.clearText != null) {
            this.clearButton.setText(this.clearText);
        }
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // The dialog is dismissed before the handler runs, and any exception from the
                // clear handler is caught and printed, so the click itself never throws.
                ClearHistoryDialogFragment.this.dismiss();
                try {
                    if (ClearHistoryDialogFragment.this.clearListener != null) {
                        ClearHistoryDialogFragment.this.clearListener.onClick(v);
                    }
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        });
        if (this.cancelText != null) {
            this.cancelButton.setText(this.cancelText);
        }
        if (this.titleText != null) {
            this.titleView.setText(this.titleText);
        }
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                ClearHistoryDialogFragment.this.dismiss();
                // Unlike the clear handler, the cancel handler runs without a catch.
                if (ClearHistoryDialogFragment.this.cancelListener != null) {
                    ClearHistoryDialogFragment.this.cancelListener.onClick(v);
                }
            }
        });
        if (this.messageText != null) {
            this.messageView.setText(this.messageText);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base class handles the dismissal first, then the listener is told, whatever caused
        // the dismissal.
        super.onDismiss(dialog);
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }
    }
}
