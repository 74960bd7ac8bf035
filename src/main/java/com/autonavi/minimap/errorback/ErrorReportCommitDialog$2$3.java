package com.autonavi.minimap.errorback;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;

class ErrorReportCommitDialog$2$3 implements Runnable {
    final ErrorReportCommitDialog$2 listener;

    ErrorReportCommitDialog$2$3(ErrorReportCommitDialog$2 outerListener) {
        listener = outerListener;
    }

    /**
     * Compression failed. The path was never added, so picturePaths is unchanged; only the
     * placeholder is removed, and the strip hides once it is empty.
     */
    public final void run() {
        ErrorReportCommitDialog$2 runnable = listener;
        CC.showLongTips(runnable.dialog.activity.getResources().getString(R.string.gallay_error));
        runnable.dialog.picContainer.removeView(runnable.itemView);
        if (runnable.dialog.picContainer.getChildCount() == 0) {
            runnable.dialog.picContainer.setVisibility(8);
        }
        if (runnable.dialog.picturePaths.size() == 0) {
            runnable.dialog.picContainer.removeView(runnable.itemView);
            if (runnable.dialog.picContainer.getChildCount() == 0) {
                runnable.dialog.picContainer.setVisibility(8);
            }
        }
        runnable.thumbnailView.setImageResource(2130839255);
        runnable.dialog.updateSubmitState();
    }
}
