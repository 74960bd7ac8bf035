package com.autonavi.minimap.errorback;

import android.graphics.Bitmap;

class ErrorReportCommitDialog$2$1 implements Runnable {
    Bitmap val$cutBitmap;
    final ErrorReportCommitDialog$2 listener;
    String val$path;

    ErrorReportCommitDialog$2$1(ErrorReportCommitDialog$2 outerListener, String str, Bitmap bitmap) {
        this.listener = outerListener;
        this.val$path = str;
        this.val$cutBitmap = bitmap;
    }

    /**
     * Runs on mainHandler once a picture is compressed. The third picture hides the plus button.
     */
    public final void run() {
        ErrorReportCommitDialog$2 runnable = this.listener;
        runnable.dialog.picturePaths.add(this.val$path);
        if (runnable.dialog.picturePaths.size() >= 3) {
            runnable.dialog.plusImage.setVisibility(8);
        }
        // The item is tagged with its path so deletion can find it. The thumbnail is tagged with
        // the list size after adding, 1 for the first picture.
        runnable.itemView.setTag(this.val$path);
        runnable.thumbnailView.setTag(Integer.valueOf(runnable.dialog.picturePaths.size()));
        runnable.progressView.setVisibility(4);
        if (this.val$cutBitmap != null && !this.val$cutBitmap.isRecycled()) {
            runnable.thumbnailView.setImageBitmap(this.val$cutBitmap);
        }
        runnable.thumbnailView.setOnClickListener(new ErrorReportCommitDialog$2$1$1(this));
        runnable.dialog.updateSubmitState();
        ErrorDetailView errorDetailView = runnable.dialog.detailView;
        ErrorDetailView.reset();
    }
}
