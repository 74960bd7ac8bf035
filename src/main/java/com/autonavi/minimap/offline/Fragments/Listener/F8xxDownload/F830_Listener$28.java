package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class F830_Listener$28
  implements DialogInterface.OnKeyListener
{
  final F830_Listener listener;
  
  F830_Listener$28(F830_Listener paramF830_Listener)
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
