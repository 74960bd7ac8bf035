/*
 * Click handler for the offline plugin city row that picks an action from the item's state code
 * and prints any exception instead of letting it escape.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.view.View;

import com.autonavi.common.utils.CatchExceptionUtil;

import unnamed.CacheSizeStats;

final class PluginCityClickListener
  implements View.OnClickListener
{
  final F830_Listener listener;
  
  PluginCityClickListener(F830_Listener pageListener)
  {
    listener = pageListener;
  }
  
  public final void onClick(View view)
  {
    try
    {
      if (listener.offlinePluginCity != null)
      {
        CacheSizeStats stats = CacheSizeStats.getInstance();
        // States 0 and 64 open the item menu; 1 and 2 pause the download; 3 and 5 continue it and
        // refresh the bottom buttons; any other state does nothing.
        if ((listener.offlinePluginCity.state != 0) && (listener.offlinePluginCity.state != 64))
        {
          if ((listener.offlinePluginCity.state != 2) && (listener.offlinePluginCity.state != 1))
          {
            if ((listener.offlinePluginCity.state == 3) || (listener.offlinePluginCity.state == 5))
            {
              listener.performAction(listener.offlinePluginCity, F830_Listener.DownloadAction.ACTION_CONTINUE);
              listener.updateBottomButtons();
            }
          }
          else
          {
            stats.pauseDownload(listener.offlinePluginCity.id);
          }
        }
        else
        {
          // The state is read before showItemMenu, so the badge refresh follows the state at click
          // time: 64 triggers refreshUpdateBadge, 0 does not.
          boolean hadUpdate = listener.offlinePluginCity.state == 64;
          listener.showItemMenu(listener.offlinePluginCity, 0);
          if (hadUpdate) {
            listener.refreshUpdateBadge();
          }
        }
      }
    }
    catch (Exception e)
    {
      CatchExceptionUtil.normalPrintStackTrace(e);
    }
  }
}
