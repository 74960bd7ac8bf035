package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeySwallowingListener
  implements DialogInterface.OnKeyListener
{
  final F830_Listener listener;
  
  KeySwallowingListener(F830_Listener paramF830_Listener)
  {
    listener = paramF830_Listener;
  }
  
  /**
   * Consumes every key, Back included, so the dialog cannot be dismissed from the keyboard.
   */
  public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    return true;
  }
}
