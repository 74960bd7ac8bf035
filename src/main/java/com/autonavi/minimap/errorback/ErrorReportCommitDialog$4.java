package com.autonavi.minimap.errorback;

import android.content.DialogInterface;

class ErrorReportCommitDialog$4 implements DialogInterface.OnClickListener {
    final ErrorReportCommitDialog dialog;

    ErrorReportCommitDialog$4(ErrorReportCommitDialog outerDialog) {
        dialog = outerDialog;
    }

    /**
     * Cancel does nothing further. The number stays on the clipboard.
     */
    public final void onClick(DialogInterface arg0, int arg1) {
    }
}
