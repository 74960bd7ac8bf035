/*
 * Confirm handler for the single-task delete dialog opened from the task menu. It dismisses the
 * dialog, asks the OfflineDownloadManager singleton to delete the task, and refreshes the update
 * list, empty view and bottom bar on the owning F840_Listener. It then shows a loading dialog that
 * swallows keys and hands the file removal to a DeleteFilesTask on a new thread. The UI is
 * refreshed before that thread starts, so the list updates while the files are still being
 * removed.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

import unnamed.DownloadItem;
import unnamed.LoadingDialog;
import unnamed.OfflineDownloadManager;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final F840_Listener listener;
	final AlertDialog dialog;
	final DownloadItem task;

	DeleteConfirmListener(F840_Listener l, AlertDialog alertDialog, DownloadItem item) {
		listener = l;
		dialog = alertDialog;
		task = item;
	}

	@Override
	public final void onClick(DialogInterface di, int which) {
		dialog.dismiss();
		F840_Listener owner = listener;
		// The scope is fixed at DELETE_ONE, so control takes the single-task branch below; a null
		// task skips the whole block.
		int deleteScope = F840_Listener.DeleteScope.DELETE_ONE;
		DownloadItem item = task;
		if (deleteScope != 0 && item != null) {
			// Items in states 3, 1 or 2 are gathered from updateTasks before the manager call,
			// because the delete-all branches here and in DeleteFilesTask act on this list.
			ArrayList<DownloadItem> currentDownloadItemList = new ArrayList<DownloadItem>();
			if (owner.updateTasks != null) {
				for (DownloadItem checkTask : owner.updateTasks) {
					if (checkTask != null) {
						int taskState = checkTask.data.getInt(7);
						if (taskState == 3 || taskState == 1 || taskState == 2) {
							currentDownloadItemList.add(checkTask);
						}
					}
				}
			}
			OfflineDownloadManager offlineDownloadManager = OfflineDownloadManager.getInstance();
			if (deleteScope == F840_Listener.DeleteScope.DELETE_ALL) {
				offlineDownloadManager.deleteAll();
				for (DownloadItem delItem : currentDownloadItemList) {
					if (delItem != null) {
						delItem.cityItemView = null;
						delItem.updateItemView = null;
					}
				}
			} else {
				offlineDownloadManager.deleteTask(item.getInt(1));
				// Clearing both view links keeps refreshTasks and performAction from rebinding
				// rows that may since have been reused for other tasks.
				item.cityItemView = null;
				item.updateItemView = null;
			}
			owner.bottomBar.setVisibility(View.GONE);
			if (owner.updateAdapter != null) {
				owner.updateAdapter.notifyDataSetChanged();
			}
			if (owner.updateTasks == null || owner.updateTasks.size() == 0) {
				owner.emptyView.setVisibility(View.VISIBLE);
				owner.bottomBar.setVisibility(View.GONE);
			}
			// This runs after the empty check hid the bar, so with tasks still listed it can show
			// the bar again in whatever mode their states call for.
			owner.updateBottomBar();
			LoadingDialog loadingDialog = new LoadingDialog();
			loadingDialog.show(owner.activity, "正在删除文件");
			loadingDialog.setOnKeyListener(new ConsumeKeyListener(owner));
			new Thread(new DeleteFilesTask(owner, deleteScope, currentDownloadItemList, item, loadingDialog)).start();
		}
	}
}
