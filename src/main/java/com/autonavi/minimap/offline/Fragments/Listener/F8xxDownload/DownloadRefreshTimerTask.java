/*
 * Timer task that posts message 0 to the page's handler on each run, first removing any pending
 * message 0 so refresh requests do not pile up.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import java.util.TimerTask;

public final class DownloadRefreshTimerTask
  extends TimerTask
{
  final F830_Listener listener;
  
  public DownloadRefreshTimerTask(F830_Listener pageListener)
  {
    listener = pageListener;
  }
  
  public final void run()
  {
    if (listener.messageHandler != null)
    {
      listener.messageHandler.removeMessages(0);
      listener.messageHandler.sendEmptyMessage(0);
    }
  }
}
