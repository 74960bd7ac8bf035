/*
 * Opens the storage-switching dialog on click, using the activity and fragment held by the shared
 * F840_Listener; nothing happens when no storage paths are found.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.view.View;

import com.autonavi.common.utils.FileUtil;
import com.autonavi.minimap.offline.Datacenter.Objects.SdCardInfo;
import com.autonavi.minimap.offline.Offline.swichcard.ISwithcardListener;
import com.autonavi.minimap.offline.Offline.swichcard.StorageFragmentDialog;

import java.util.ArrayList;

public final class StorageInfoClickListener implements View.OnClickListener {
	final F840_Listener listener;
	public StorageInfoClickListener(F840_Listener l) {
		listener = l;
	}
	
	@Override
	public final void onClick(View v) {
		ArrayList<SdCardInfo> enumExternalInnerPath = FileUtil.enumExternalInnerPath(listener.activity);
		// The dialog opens only with at least one storage path and a non-null fragment; a null or
		// empty list makes the click do nothing.
		if (enumExternalInnerPath != null && enumExternalInnerPath.size() > 0 && listener.fragment != null) {
			// The cast throws ClassCastException unless the fragment implements
			// ISwithcardListener.
			final StorageFragmentDialog dialog = new StorageFragmentDialog((ISwithcardListener) listener.fragment);
			dialog.show(listener.fragment.getFragmentManager(), "switch_card");
		}
	}
}
