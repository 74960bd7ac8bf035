package com.autonavi.minimap.errorback;

import android.content.DialogInterface;

import com.autonavi.common.CC;

class ErrorReportCommitDialog$5 implements DialogInterface.OnClickListener {
    final ErrorReportCommitDialog dialog;

    ErrorReportCommitDialog$5(ErrorReportCommitDialog outerDialog) {
        dialog = outerDialog;
    }

    /**
     * The number was copied before this dialog opened, so it can be pasted once the app is open.
     */
    public final void onClick(DialogInterface arg0, int arg1) {
        CC.Ext.getShareController().openWxApp();
    }
}
