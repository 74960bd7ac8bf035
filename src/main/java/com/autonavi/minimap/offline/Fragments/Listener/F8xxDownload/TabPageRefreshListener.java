package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.support.v4.view.ViewPager;

public final class TabPageRefreshListener
  implements ViewPager.OnPageChangeListener
{
  final F830_Listener listener;
  
  public TabPageRefreshListener(F830_Listener paramF830_Listener)
  {
    listener = paramF830_Listener;
  }
  
  public final void onPageScrollStateChanged(int paramInt) {}
  
  public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {}
  
  /**
   * Page 0 refreshes adapters with true, page 1 with false; any other page index returns without
   * refreshing.
   */
  public final void onPageSelected(int paramInt)
  {
    if (paramInt == 0) {
      listener.refreshAdapters(true);
    }
    while (paramInt != 1) {
      return;
    }
    listener.refreshAdapters(false);
  }
}
