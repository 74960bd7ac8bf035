package com.autonavi.minimap.errorback;

import android.text.TextUtils;
import android.widget.Toast;

import com.autonavi.common.Callback;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;

import java.io.File;

/**
 * Handles the report reply. Success finishes the page; failure keeps it open with a tip.
 */
class ErrorReportCommitDialog$3 implements Callback<byte[]> {
    final ErrorReportCommitDialog dialog;
    final ErrorReportCommitDialog.ErrorReportResponseHandler val$responseHandler;

    ErrorReportCommitDialog$3(ErrorReportCommitDialog outerDialog, ErrorReportCommitDialog.ErrorReportResponseHandler errorReportResponseHandler) {
        dialog = outerDialog;
        val$responseHandler = errorReportResponseHandler;
    }

    public void callback(byte[] data) {
        // The progress dialog is dismissed whatever the result.
        boolean isfinish = val$responseHandler.parseResponse(data);
        if (val$responseHandler.dialog.progressDlg != null) {
            val$responseHandler.dialog.progressDlg.dismiss();
            val$responseHandler.dialog.progressDlg = null;
        }
        if (isfinish) {
            // Success while the page is no longer on top skips the toast, the reminder and
            // finishing.
            if (val$responseHandler.dialog.isTopActiveFragment()) {
                Toast.makeText(val$responseHandler.dialog.activity, R.string.thanks_for_feedback, 1).show();
                if (val$responseHandler.dialog.errorType == ErrorType.NAVI_BUS || val$responseHandler.dialog.errorType == ErrorType.BUS_LINE || val$responseHandler.dialog.errorType == ErrorType.STATION) {
                    // Bus reports schedule the promotion reminder 500 ms later through
                    // mainHandler.
                    ErrorReportCommitDialog.mainHandler.postDelayed(new ErrorReportCommitDialog$ErrorReportResponseHandler$1(val$responseHandler), 500);
                }
                if (val$responseHandler.dialog.listener != null) {
                    ErrorReportCommitDialog.ErrorReportListener errorReportListener = val$responseHandler.dialog.listener;
                }
                val$responseHandler.dialog.finishFragment();
                val$responseHandler.dialog.setResult(NodeFragment.ResultType.OK);
            }
        } else {
            val$responseHandler.showErrorTip();
        }
        // The temporary picture files are deleted after every reply, success or failure. Their
        // paths stay in picturePaths.
        if (dialog.picturePaths != null && dialog.picturePaths.size() > 0) {
            int i = 0;
            while (i < dialog.picturePaths.size()) {
                if (!TextUtils.isEmpty((CharSequence) dialog.picturePaths.get(i))) {
                    File file = new File((String) dialog.picturePaths.get(i));
                    try {
                        file.delete();
                    } catch (Throwable th) {
                    }
                }
                i++;
            }
        }
    }

    /**
     * Network failure gets the same tip and the same file deletion as a rejected reply.
     */
    public void error(Throwable t, boolean e) {
        val$responseHandler.showErrorTip();
        if (dialog.picturePaths != null && dialog.picturePaths.size() > 0) {
            int i = 0;
            while (i < dialog.picturePaths.size()) {
                if (!TextUtils.isEmpty((CharSequence) dialog.picturePaths.get(i))) {
                    File file = new File((String) dialog.picturePaths.get(i));
                    try {
                        file.delete();
                    } catch (Throwable th) {
                    }
                }
                i++;
            }
        }
    }
}
