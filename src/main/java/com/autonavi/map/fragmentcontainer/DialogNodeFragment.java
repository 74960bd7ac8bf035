package com.autonavi.map.fragmentcontainer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.autonavi.plugin.app.PluginDialog;

/**
 * A page shown in a window Dialog over the map: its view becomes the dialog's content. Cancelling
 * the dialog (back, outside touch) finishes the page.
 */
public class DialogNodeFragment extends NodeFragment {

    protected Dialog dialog;
    private int dialogStyle;
    private int dialogTheme;

    /** style 1: no title bar; theme: the dialog's theme. Call in onCreate. */
    public void setDialogStyle(int style, int theme) {
        this.dialogStyle = style;
        this.dialogTheme = theme;
    }

    public Dialog createDialog() {
        return new PluginDialog(getActivity(), dialogTheme);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog = createDialog();
        if (dialogStyle == 1) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog.setContentView(view);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                finishFragment();
            }
        });
        dialog.show();
    }

    public void hideDialog() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    /** Closes the dialog and the page; cancel marks the result as cancelled. */
    public void dismissDialog(boolean cancel) {
        if (cancel) {
            setResult(ResultType.CANCEL);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        finishFragment();
    }

    @Override
    public void onDestroyView() {
        if (dialog != null) {
            dialog.setOnCancelListener(null);
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();
    }
}
