package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.content.DialogInterface;
import android.view.KeyEvent;

// swallows every key so the loading dialog cannot be dismissed while files are deleted
final class ConsumeKeyListener implements DialogInterface.OnKeyListener {
	final F840_Listener listener;

	ConsumeKeyListener(F840_Listener l) {
		listener = l;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returns true for every key and action, so back never reaches the default cancel.
		return true;
	}
}
