package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

public final class CitySearchTextWatcher
  implements TextWatcher
{
  final F830_Listener listener;
  
  public CitySearchTextWatcher(F830_Listener pageListener)
  {
    listener = pageListener;
  }
  
  public final void afterTextChanged(Editable editable)
  {
    if (editable != null)
    {
      String text = editable.toString();
      // strip a trailing line break typed into the search box
      if ((!TextUtils.isEmpty(text)) && ((text.toCharArray()[(text.length() - 1)] == '\n') || (text.toCharArray()[(text.length() - 1)] == '\r')))
      {
        // Only one character is removed per pass; text ending in "\r\n" loses the "\n" here and
        // the "\r" in the nested call.
        text = text.substring(0, text.length() - 1);
        if (listener.searchEditText != null) {
          // setText re-enters afterTextChanged with the trimmed text, so filterCities also runs in
          // that nested call before this outer one.
          listener.searchEditText.setText(text);
        }
      }
      listener.filterCities(text);
    }
  }
  
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
