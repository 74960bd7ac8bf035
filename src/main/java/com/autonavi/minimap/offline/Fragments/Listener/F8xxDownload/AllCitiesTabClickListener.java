/*
 * Switches the page's view pager to page 0 when the tab is clicked, then logs action code 1 with
 * no keyword through F830_Listener.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.view.View;

public final class AllCitiesTabClickListener
  implements View.OnClickListener
{
  final F830_Listener listener;
  
  public AllCitiesTabClickListener(F830_Listener pageListener)
  {
    listener = pageListener;
  }
  
  public final void onClick(View view)
  {
    listener.viewPager.setCurrentItem(0);
    F830_Listener.logActionWithKeyword(1, null);
  }
}
