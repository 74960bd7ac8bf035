package com.autonavi.minimap.errorback;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.autonavi.minimap.custom.R;

class ErrorReportCommitDialog$2$2 implements Runnable {
    final ErrorReportCommitDialog$2 listener;

    ErrorReportCommitDialog$2$2(ErrorReportCommitDialog$2 outerListener) {
        listener = outerListener;
    }

    /**
     * Adds a placeholder item with a progress bar as soon as compression starts. The success or
     * failure runnable later works on this same itemView.
     */
    public final void run() {
        ErrorReportCommitDialog$2 runnable = listener;
        runnable.itemView = LayoutInflater.from(runnable.dialog.getActivity()).inflate(R.layout.error_pic_item, null);
        runnable.thumbnailView = (ImageView) runnable.itemView.findViewById(R.id.image_thumbnail);
        runnable.progressView = (ProgressBar) runnable.itemView.findViewById(R.id.progress_error_load);
        runnable.dialog.picContainer.addView(runnable.itemView);
        if (runnable.dialog.picContainer.getChildCount() > 0) {
            runnable.dialog.picContainer.setVisibility(0);
        }
    }
}
