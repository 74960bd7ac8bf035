/*
 * Refreshes the shared F830_Listener's adapters whenever a ViewPager page is selected; the
 * scroll-progress and scroll-state callbacks do nothing.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.support.v4.view.ViewPager;

public final class TabPageRefreshListener
  implements ViewPager.OnPageChangeListener
{
  final F830_Listener listener;
  
  public TabPageRefreshListener(F830_Listener pageListener)
  {
    listener = pageListener;
  }
  
  public final void onPageScrollStateChanged(int state) {}
  
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
  
  /**
   * Page 0 refreshes adapters with true, page 1 with false; any other page index returns without
   * refreshing.
   */
  public final void onPageSelected(int position)
  {
    if (position == 0) {
      listener.refreshAdapters(true);
    }
    // The loop body returns on its first pass, so this acts as an if and never repeats.
    while (position != 1) {
      return;
    }
    listener.refreshAdapters(false);
  }
}
