/*
 * Opens the storage switch dialog when at least one storage path is found and the node fragment
 * implements ISwithcardListener, using that fragment as the dialog's callback; otherwise the click
 * does nothing.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.view.View;

import com.autonavi.common.utils.FileUtil;
import com.autonavi.minimap.offline.Datacenter.Objects.SdCardInfo;
import com.autonavi.minimap.offline.Offline.swichcard.ISwithcardListener;
import com.autonavi.minimap.offline.Offline.swichcard.StorageFragmentDialog;

import java.util.ArrayList;

public final class StorageCardClickListener
  implements View.OnClickListener
{
  final F830_Listener listener;
  
  public StorageCardClickListener(F830_Listener pageListener)
  {
    listener = pageListener;
  }
  
  public final void onClick(View view)
  {
    ArrayList<SdCardInfo> cardList = FileUtil.enumExternalInnerPath(listener.activity);
    if ((cardList != null) && (cardList.size() > 0) && (listener.nodeFragment != null) && ((listener.nodeFragment instanceof ISwithcardListener))) {
      // The dialog is shown through the node fragment's FragmentManager under the tag switch_card,
      // by which it can be found again.
      new StorageFragmentDialog((ISwithcardListener)listener.nodeFragment).show(listener.nodeFragment.getFragmentManager(), "switch_card");
    }
  }
}
