/*
 * Dialog key listener that returns true for every key, so the dialog consumes all key events, back
 * included, and nothing else handles them.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeySwallowingListener
  implements DialogInterface.OnKeyListener
{
  final F830_Listener listener;
  
  KeySwallowingListener(F830_Listener pageListener)
  {
    listener = pageListener;
  }
  
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    return true;
  }
}
