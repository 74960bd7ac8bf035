/*
 * Confirm action for the per-item delete alert. It dismisses the alert, removes the item's
 * download task, and moves the current voice to a fallback if the deleted one was in use. It then
 * redraws the downloaded list and tip buttons and hands file removal to DeleteFilesRunnable on a
 * new thread. A key-blocking loading dialog stays up until that thread dismisses it.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.autonavi.minimap.offline.Offline.OfflineInitionalier;

import java.util.ArrayList;

import unnamed.DownloadManager;
import unnamed.LoadingDialog;
import unnamed.OfflineDataItem;
import unnamed.TtsManager;

final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
    final F850_Listener listener;
    final AlertDialog dialog;
    final OfflineDataItem item;

    DeleteConfirmClickListener(F850_Listener listener, AlertDialog dialog, OfflineDataItem item) {
        this.listener = listener;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        // Fixed to DELETE_ONE, so DeleteFilesRunnable deletes only this item's files and the task
        // removal below works on this item alone.
        int scope = F840_Listener.DeleteScope.DELETE_ONE;
        LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.show(listener.activity, "正在删除文件");
        loadingDialog.setOnKeyListener(new BlockKeyListener(listener));
        // Snapshot of items with status 3, 1 or 2. Unlike showDeleteDialog, status 5 is not
        // included. DeleteFilesRunnable reads this list only for DELETE_ALL.
        ArrayList<OfflineDataItem> list = new ArrayList<>();
        for (OfflineDataItem each : listener.downloadedTtsList) {
            if (each != null) {
                int status = each.getInt(7);
                if (status != 3 && status != 1 && status != 2) {
                    continue;
                }
                list.add(each);
            }
        }
        DownloadManager manager = DownloadManager.getInstance();
        if (scope == F840_Listener.DeleteScope.DELETE_ALL) {
            manager.removeAll();
        } else {
            manager.removeTask(item.getString(74));
            TtsManager tts = TtsManager.getInstance();
            // If the deleted voice was in use, the fallback becomes current and a redraw plus
            // toast is posted to the UI thread. With no fallback, the current subname is cleared
            // instead.
            if (tts != null && tts.isCurrentTts(item)) {
                OfflineDataItem fallback = tts.getFallbackTts();
                if (fallback != null) {
                    OfflineInitionalier.getInstance().setCurrentTtsFileBySubname(fallback, true);
                    listener.activity.runOnUiThread(new RestoredToastRunnable(listener, fallback));
                } else {
                    tts.setCurrentSubname(null);
                }
            }
        }
        listener.tipLayout.setVisibility(View.GONE);
        if (listener.updateAdapter != null) {
            listener.updateAdapter.notifyDataSetChanged();
        }
        if (listener.downloadedTtsList == null || listener.downloadedTtsList.size() <= 0) {
            listener.emptyView.setVisibility(View.VISIBLE);
            listener.tipLayout.setVisibility(View.GONE);
        }
        listener.refreshButtons();
        new Thread(new DeleteFilesRunnable(listener, scope, list, item, loadingDialog)).start();
    }
}
