/*
 * Clears the city search: empties the search box, reruns the filter with an empty string, swaps
 * the clear button for the search icon, and toggles the soft keyboard.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class SearchClearClickListener
  implements View.OnClickListener
{
  final F830_Listener listener;
  
  public SearchClearClickListener(F830_Listener pageListener)
  {
    listener = pageListener;
  }
  
  public final void onClick(View view)
  {
    listener.searchEditText.setText("");
    listener.filterCities("");
    // INVISIBLE keeps the button's layout space, so the search row does not shift.
    listener.clearSearchButton.setVisibility(View.INVISIBLE);
    listener.searchIcon.setVisibility(View.VISIBLE);
    ((InputMethodManager)listener.activity.getSystemService("input_method")).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
  }
}
