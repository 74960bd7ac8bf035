/*
 * Click handler for the current-city row. It reads the listener's currentCity on each click, not
 * at construction, so it always acts on the city the listener holds now. Pausing goes straight to
 * the CacheSizeStats singleton by id. Continuing goes through the listener's performAction and
 * then refreshes the bottom buttons.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.view.View;

import unnamed.CacheSizeStats;

final class CurrentCityClickListener
  implements View.OnClickListener
{
  final F830_Listener listener;
  
  CurrentCityClickListener(F830_Listener pageListener)
  {
    listener = pageListener;
  }
  
  /**
   * Dispatches on currentCity.state: 0 or 64 opens the item menu, 1 or 2 pauses, 3 or 5
   * continues, anything else does nothing. Expects currentCity to be non-null.
   */
  public final void onClick(View view)
  {
    CacheSizeStats stats = CacheSizeStats.getInstance();
    if ((listener.currentCity.state != 0) && (listener.currentCity.state != 64))
    {
      if ((listener.currentCity.state != 2) && (listener.currentCity.state != 1))
      {
        if ((listener.currentCity.state == 3) || (listener.currentCity.state == 5))
        {
          listener.performAction(listener.currentCity, F830_Listener.DownloadAction.ACTION_CONTINUE);
          listener.updateBottomButtons();
        }
      }
      else
      {
        // Only the id is passed, and the bottom buttons are not refreshed on this path.
        stats.pauseDownload(listener.currentCity.id);
      }
    }
    else
    {
      // The state is read before showItemMenu, so the badge refresh depends on the state at the
      // moment of the click, not after the menu runs.
      boolean hadUpdate = listener.currentCity.state == 64;
      listener.showItemMenu(listener.currentCity, 0);
      if (hadUpdate) {
        listener.refreshUpdateBadge();
      }
    }
  }
}
