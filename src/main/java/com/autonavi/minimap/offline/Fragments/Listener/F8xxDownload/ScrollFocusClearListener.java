package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.view.View;
import android.widget.AbsListView;

public final class ScrollFocusClearListener
  implements AbsListView.OnScrollListener
{
  final F830_Listener listener;
  
  public ScrollFocusClearListener(F830_Listener paramF830_Listener)
  {
    listener = paramF830_Listener;
  }
  
  public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {}
  
  /**
   * Only state 1 (SCROLL_STATE_TOUCH_SCROLL, finger on the list) acts; fling and idle leave focus
   * alone.
   */
  public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    // drop focus (e.g. from the search box) once the user starts scrolling
    if ((paramInt == 1) && (listener.activity != null))
    {
      View localView = listener.activity.getCurrentFocus();
      // getCurrentFocus returns null when no view holds focus.
      if (localView != null) {
        localView.clearFocus();
      }
    }
  }
}
