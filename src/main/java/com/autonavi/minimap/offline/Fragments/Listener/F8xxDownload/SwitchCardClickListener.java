/*
 * Opens the storage-card chooser on tap, but only when FileUtil finds at least one card and the
 * F850_Listener holds a fragment. The fragment is cast to ISwithcardListener and passed as the
 * dialog's listener, so it must implement that interface or the cast throws ClassCastException.
 * The dialog is shown through the fragment's manager under the tag switch_card.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.view.View;

import com.autonavi.common.utils.FileUtil;
import com.autonavi.minimap.offline.Datacenter.Objects.SdCardInfo;
import com.autonavi.minimap.offline.Offline.swichcard.ISwithcardListener;
import com.autonavi.minimap.offline.Offline.swichcard.StorageFragmentDialog;

import java.util.ArrayList;

public final class SwitchCardClickListener implements View.OnClickListener {
    final F850_Listener outer;

    public SwitchCardClickListener(F850_Listener listener) {
        this.outer = listener;
    }

    public final void onClick(View view) {
        ArrayList<SdCardInfo> enumExternalInnerPath = FileUtil.enumExternalInnerPath(this.outer.activity);
        if (enumExternalInnerPath != null && enumExternalInnerPath.size() > 0 && this.outer.fragment != null) {
            new StorageFragmentDialog((ISwithcardListener) this.outer.fragment).show(this.outer.fragment.getFragmentManager(), "switch_card");
        }
    }
}
