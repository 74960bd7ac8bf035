/*
 * Finishes the fragment held by the shared F840_Listener when the view is clicked.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.view.View;

public final class TitleBackClickListener implements View.OnClickListener {
	final F840_Listener listener;
	public TitleBackClickListener(F840_Listener l) {
		listener = l;
	}
	
	@Override
	public final void onClick(View v) {
		// Precondition: listener.fragment is set before any click arrives.
		listener.fragment.finishFragment();
	}
}
