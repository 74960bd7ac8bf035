/*
 * Makes the city expandable list act as an accordion: a group click collapses the other groups,
 * then toggles the clicked one and selects it.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.view.View;
import android.widget.ExpandableListView;

public final class CityGroupClickListener
  implements ExpandableListView.OnGroupClickListener
{
  final F830_Listener listener;
  
  public CityGroupClickListener(F830_Listener pageListener)
  {
    listener = pageListener;
  }
  
  public final boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id)
  {
    int i = 0;
    // The loop bound is searchableCityList's size, so group indexes are taken to match that list's
    // positions.
    while (i < listener.searchableCityList.size())
    {
      if (i != groupPosition) {
        listener.cityExpandableList.collapseGroup(i);
      }
      i += 1;
    }
    if (listener.cityExpandableList.isGroupExpanded(groupPosition))
    {
      listener.cityExpandableList.collapseGroup(groupPosition);
      listener.cityExpandableList.setSelectedGroup(groupPosition);
      return true;
    }
    listener.cityExpandableList.expandGroup(groupPosition);
    listener.cityExpandableList.setSelectedGroup(groupPosition);
    // Returning true in both branches marks the click handled, so the list's own expand and
    // collapse toggle does not also run.
    return true;
  }
}
