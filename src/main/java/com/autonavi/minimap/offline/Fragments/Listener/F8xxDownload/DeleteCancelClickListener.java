/*
 * Cancel action for the per-item delete alert built in F850_Listener.showOperationDialog: it only
 * dismisses that alert, so the download task and its files stay as they are.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DeleteCancelClickListener implements DialogInterface.OnClickListener {
    final F850_Listener listener;
    final AlertDialog dialog;

    DeleteCancelClickListener(F850_Listener listener, AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
