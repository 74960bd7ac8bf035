package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

public final class CitySearchTextWatcher
  implements TextWatcher
{
  final F830_Listener listener;
  
  public CitySearchTextWatcher(F830_Listener paramF830_Listener)
  {
    listener = paramF830_Listener;
  }
  
  public final void afterTextChanged(Editable paramEditable)
  {
    if (paramEditable != null)
    {
      String str = paramEditable.toString();
      // strip a trailing line break typed into the search box
      if ((!TextUtils.isEmpty(str)) && ((str.toCharArray()[(str.length() - 1)] == '\n') || (str.toCharArray()[(str.length() - 1)] == '\r')))
      {
        // Only one character is removed per pass; text ending in "\r\n" loses the "\n" here and
        // the "\r" in the nested call.
        str = str.substring(0, str.length() - 1);
        if (listener.searchEditText != null) {
          // setText re-enters afterTextChanged with the trimmed text, so access$2900 also runs in
          // that nested call before this outer one.
          listener.searchEditText.setText(str);
        }
      }
      listener.filterCities(str);
    }
  }
  
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
}
