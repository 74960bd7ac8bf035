/*
 * Key handler for the search box: back clears a non-empty query and consumes the key, while search
 * or enter on key-up logs the query as action 6 and toggles the keyboard.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class SearchKeyListener
  implements View.OnKeyListener
{
  final F830_Listener listener;
  
  public SearchKeyListener(F830_Listener pageListener)
  {
    listener = pageListener;
  }
  
  public final boolean onKey(View view, int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      if (listener.emptyResultText.getVisibility() == View.VISIBLE) {
        listener.emptyResultText.setVisibility(View.INVISIBLE);
      }
      // With an empty query back falls through to return false, so normal back handling still
      // runs.
      if (listener.searchEditText.getText().toString().length() > 0)
      {
        listener.searchEditText.setText("");
        listener.filterCities("");
        return true;
      }
    }
    else if ((event.getAction() == KeyEvent.ACTION_UP) && ((keyCode == KeyEvent.KEYCODE_SEARCH) || (keyCode == KeyEvent.KEYCODE_ENTER)))
    {
      // Checking ACTION_UP logs once per press rather than on both down and up.
      F830_Listener.logActionWithKeyword(6, listener.searchEditText.getText().toString());
      ((InputMethodManager)listener.activity.getSystemService("input_method")).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    return false;
  }
}
