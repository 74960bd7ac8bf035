package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.view.View;
import android.widget.ExpandableListView;

public final class CityGroupClickListener
  implements ExpandableListView.OnGroupClickListener
{
  final F830_Listener listener;
  
  public CityGroupClickListener(F830_Listener paramF830_Listener)
  {
    listener = paramF830_Listener;
  }
  
  /**
   * Accordion behaviour: collapses every other group, toggles the clicked one and keeps it
   * selected. Returning true stops the list's default toggle from undoing this.
   */
  public final boolean onGroupClick(ExpandableListView paramExpandableListView, View paramView, int paramInt, long paramLong)
  {
    int i = 0;
    while (i < listener.searchableCityList.size())
    {
      if (i != paramInt) {
        listener.cityExpandableList.collapseGroup(i);
      }
      i += 1;
    }
    if (listener.cityExpandableList.isGroupExpanded(paramInt))
    {
      listener.cityExpandableList.collapseGroup(paramInt);
      listener.cityExpandableList.setSelectedGroup(paramInt);
      return true;
    }
    listener.cityExpandableList.expandGroup(paramInt);
    listener.cityExpandableList.setSelectedGroup(paramInt);
    return true;
  }
}
