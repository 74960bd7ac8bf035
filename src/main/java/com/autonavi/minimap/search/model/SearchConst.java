/*
 * Holds two display strings read from app resources when the class first loads, so PluginManager's
 * application must exist before any access.
 */
package com.autonavi.minimap.search.model;

import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.PluginManager;

import proguard.annotation.KeepClassMemberNames;
import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

@KeepClassMemberNames
@KeepImplementations
@KeepName
public class SearchConst
{
  /**
   * These are not compile-time constants, so they are read once at class load and keep that text
   * afterwards.
   */
  public static final String MY_LOCATION_DES = PluginManager.getApplication().getString(R.string.my_location);
  public static final String MAP_PLACE_DES = PluginManager.getApplication().getString(R.string.map_selected_location);
}
