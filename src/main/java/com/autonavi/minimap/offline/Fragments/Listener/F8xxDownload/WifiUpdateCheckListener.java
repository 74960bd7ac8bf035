/*
 * Turns each toggle of a compound button into one action-log entry under a fixed event id.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.widget.CompoundButton;

import com.autonavi.sdk.log.LogManager;

public final class WifiUpdateCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final F830_Listener listener;
  
  public WifiUpdateCheckListener(F830_Listener pageListener)
  {
    listener = pageListener;
  }
  
  /**
   * Logs event 14005 with value 1 when checked and 2 when unchecked; nothing else changes.
   */
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    if (isChecked)
    {
      LogManager.actionLog(14005, 1);
      // The early return keeps the unchecked value from also being logged, so each toggle writes
      // exactly one entry.
      return;
    }
    LogManager.actionLog(14005, 2);
  }
}
