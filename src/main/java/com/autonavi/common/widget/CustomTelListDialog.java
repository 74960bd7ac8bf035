/*
 * A ListDialog that keeps a reference to the adapter it is given. It also turns the base dialog's
 * cancel button into a visible cancel that closes the dialog and then calls an optional listener.
 */
package com.autonavi.common.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;

import com.autonavi.minimap.widget.ListDialog;

/**
 * The list of a place's phone numbers to call, with a cancel button.
 */
public class CustomTelListDialog extends ListDialog {
    private ListAdapter telAdapter;
    private View.OnClickListener cancelListener;

    public CustomTelListDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void setView() {
        super.setView();
        // cancel is a field of the base class; it is styled here only after super.setView() has
        // run.
        Button c = cancel;
        c.setText(android.R.string.cancel);
        c.setVisibility(View.VISIBLE);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, so the listener runs with it already dismissed.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        telAdapter = adapter;
        super.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return telAdapter;
    }

    public void setCancleBtnClickListener(View.OnClickListener listener) {
        cancelListener = listener;
    }
}
