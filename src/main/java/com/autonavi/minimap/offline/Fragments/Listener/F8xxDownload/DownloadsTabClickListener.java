/*
 * Switches the view pager to page 1, hides the soft keyboard from the focused view, and logs
 * action code 2 with no keyword.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class DownloadsTabClickListener
  implements View.OnClickListener
{
  final F830_Listener listener;
  
  public DownloadsTabClickListener(F830_Listener pageListener)
  {
    listener = pageListener;
  }
  
  public final void onClick(View view)
  {
    listener.viewPager.setCurrentItem(1);
    InputMethodManager inputManager = (InputMethodManager)listener.activity.getSystemService("input_method");
    // With no focused view there is no window token to pass, so the keyboard step is skipped.
    if (listener.activity.getCurrentFocus() != null) {
      inputManager.hideSoftInputFromWindow(listener.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    F830_Listener.logActionWithKeyword(2, null);
  }
}
