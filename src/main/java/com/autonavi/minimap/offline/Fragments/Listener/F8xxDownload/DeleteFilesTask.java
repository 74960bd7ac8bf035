/*
 * Worker-thread body started by DeleteConfirmListener. For DELETE_ALL it removes the files of each
 * non-null item in the collected list; for any other scope it removes only the one task's files.
 * It then dismisses the loading dialog, but only while the activity is set and not finishing.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import java.util.ArrayList;

import unnamed.DownloadItem;
import unnamed.DownloadMessage;
import unnamed.LoadingDialog;

final class DeleteFilesTask implements Runnable {
	final F840_Listener listener;
	final int deleteScope;
	final ArrayList<DownloadItem> items;
	final DownloadItem task;
	final LoadingDialog loadingDialog;

	DeleteFilesTask(F840_Listener l, int scope, ArrayList<DownloadItem> list, DownloadItem item, LoadingDialog dialog) {
		listener = l;
		deleteScope = scope;
		items = list;
		task = item;
		loadingDialog = dialog;
	}

	@Override
	public final void run() {
		if (deleteScope == F840_Listener.DeleteScope.DELETE_ALL) {
			for (DownloadItem delItem : items) {
				if (delItem != null) {
					DownloadMessage.deleteFiles(delItem);
				}
			}
		} else {
			DownloadMessage.deleteFiles(task);
		}
		if (listener.activity != null && !listener.activity.isFinishing() && loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
