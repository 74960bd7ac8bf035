package com.autonavi.minimap.errorback;

import android.view.View;

import unnamed.PicturePreviewDialog;

class ErrorReportCommitDialog$2$1$1 implements View.OnClickListener {
    final ErrorReportCommitDialog$2$1 runnable;

    ErrorReportCommitDialog$2$1$1(ErrorReportCommitDialog$2$1 outerRunnable) {
        runnable = outerRunnable;
    }

    /**
     * Opens the preview over all picked pictures. The tag set when the thumbnail was added gives
     * the starting position.
     */
    public final void onClick(View v) {
        new PicturePreviewDialog(runnable.listener.dialog.getActivity(), runnable.listener.dialog.picturePaths, new ErrorReportCommitDialog$2$1$1$1(this), Integer.parseInt(v.getTag().toString())).show();
    }
}
