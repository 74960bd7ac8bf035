package com.autonavi.minimap.errorback;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.autonavi.minimap.widget.PicPhotoDialog;

/**
 * Picture compression callbacks. Each one posts to mainHandler because it changes views. The three
 * view fields hold the item made by the latest onStart.
 */
class ErrorReportCommitDialog$2 implements PicPhotoDialog.OnCompressedListener {
    ImageView thumbnailView;
    View itemView;
    ProgressBar progressView;
    final ErrorReportCommitDialog dialog;

    ErrorReportCommitDialog$2(ErrorReportCommitDialog outerDialog) {
        dialog = outerDialog;
    }

    public final void onCompress(Bitmap cutBitmap, String path) {
        ErrorReportCommitDialog.mainHandler.post(new ErrorReportCommitDialog$2$1(this, path, cutBitmap));
    }

    public final void onStart() {
        ErrorReportCommitDialog.mainHandler.post(new ErrorReportCommitDialog$2$2(this));
    }

    public final void onException(Exception e) {
        ErrorReportCommitDialog.mainHandler.post(new ErrorReportCommitDialog$2$3(this));
    }
}
