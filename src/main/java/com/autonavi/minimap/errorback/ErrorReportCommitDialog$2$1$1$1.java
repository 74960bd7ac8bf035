package com.autonavi.minimap.errorback;

import android.view.View;

import unnamed.PicturePreviewDialog;

/**
 * Called when a picture is deleted from the preview. It removes both the thumbnail item and the
 * stored path.
 */
class ErrorReportCommitDialog$2$1$1$1 implements PicturePreviewDialog.OnDeleteListener {
    final ErrorReportCommitDialog$2$1$1 clickListener;

    ErrorReportCommitDialog$2$1$1$1(ErrorReportCommitDialog$2$1$1 outerListener) {
        clickListener = outerListener;
    }

    public final void onDelete(String path) {
        ErrorReportCommitDialog$2 runnable = clickListener.runnable.listener;
        View itemView = runnable.dialog.picContainer.findViewWithTag(path);
        runnable.dialog.picContainer.removeView(itemView);
        if (runnable.dialog.picContainer.getChildCount() == 0) {
            runnable.dialog.picContainer.setVisibility(8);
        }
        // Only the first equal path is removed. The break right after the removal keeps the
        // for-each from advancing over the changed list.
        for (String p : runnable.dialog.picturePaths) {
            if (path.equals(p)) {
                runnable.dialog.picturePaths.remove(p);
                break;
            }
        }
        runnable.dialog.plusImage.setVisibility(0);
    }
}
