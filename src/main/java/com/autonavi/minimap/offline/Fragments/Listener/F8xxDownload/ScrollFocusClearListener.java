/*
 * Scroll listener that clears focus from the activity's focused view when a touch scroll begins;
 * onScroll does nothing.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.view.View;
import android.widget.AbsListView;

public final class ScrollFocusClearListener
  implements AbsListView.OnScrollListener
{
  final F830_Listener listener;
  
  public ScrollFocusClearListener(F830_Listener pageListener)
  {
    listener = pageListener;
  }
  
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
  
  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
    // drop focus (e.g. from the search box) once the user starts scrolling
    if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) && (listener.activity != null))
    {
      // Only SCROLL_STATE_TOUCH_SCROLL reaches here, so fling and idle changes leave focus alone;
      // a null activity or no focused view also skips the clear.
      View focusedView = listener.activity.getCurrentFocus();
      if (focusedView != null) {
        focusedView.clearFocus();
      }
    }
  }
}
