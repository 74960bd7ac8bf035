/*
 * Back-button handler that hides the soft keyboard if a view holds focus, then finishes the page's
 * node fragment.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class HideKeyboardBackClickListener
  implements View.OnClickListener
{
  final F830_Listener listener;
  
  public HideKeyboardBackClickListener(F830_Listener pageListener)
  {
    listener = pageListener;
  }
  
  public final void onClick(View view)
  {
    InputMethodManager inputManager = (InputMethodManager)listener.activity.getSystemService("input_method");
    if (listener.activity.getCurrentFocus() != null) {
      inputManager.hideSoftInputFromWindow(listener.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    // The fragment is finished even when no view had focus, so the keyboard step never blocks
    // leaving the page.
    listener.nodeFragment.finishFragment();
  }
}
