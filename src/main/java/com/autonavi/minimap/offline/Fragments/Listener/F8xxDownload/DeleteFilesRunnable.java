/*
 * Background worker for deletions. For DELETE_ALL it removes the files of every non-null
 * snapshotted item; otherwise it removes the single item's files. It then closes the loading
 * dialog that the UI thread opened.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import java.util.ArrayList;

import unnamed.DownloadMessages;
import unnamed.LoadingDialog;
import unnamed.OfflineDataItem;

final class DeleteFilesRunnable implements Runnable {
    final F850_Listener listener;
    final int scope;
    final ArrayList<OfflineDataItem> items;
    final OfflineDataItem item;
    final LoadingDialog loadingDialog;

    DeleteFilesRunnable(F850_Listener listener, int scope, ArrayList<OfflineDataItem> items, OfflineDataItem item, LoadingDialog loadingDialog) {
        this.listener = listener;
        this.scope = scope;
        this.items = items;
        this.item = item;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public final void run() {
        if (scope == F840_Listener.DeleteScope.DELETE_ALL) {
            for (OfflineDataItem each : items) {
                if (each != null) {
                    DownloadMessages.deleteFiles(each);
                }
            }
        } else {
            DownloadMessages.deleteFiles(item);
        }
        // Skipped when the activity is null or finishing, so no dismiss is attempted on a closing
        // screen.
        if (listener.activity != null && !listener.activity.isFinishing() && loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
