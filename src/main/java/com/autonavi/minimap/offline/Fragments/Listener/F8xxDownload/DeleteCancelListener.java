/*
 * Cancel handler for the task-delete confirmation that showEnlargeMenu builds; it only dismisses
 * that dialog and leaves the task and lists untouched.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {
	final F840_Listener listener;
	final AlertDialog dialog;

	DeleteCancelListener(F840_Listener l, AlertDialog alertDialog) {
		listener = l;
		dialog = alertDialog;
	}

	@Override
	public final void onClick(DialogInterface di, int which) {
		dialog.dismiss();
	}
}
