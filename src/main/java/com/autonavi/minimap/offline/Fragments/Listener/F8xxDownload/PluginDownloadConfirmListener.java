package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.content.DialogInterface;
import android.widget.Toast;

import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;

import java.util.Iterator;

import unnamed.CacheSizeStats;
import unnamed.CityDownloadItem;

public final class PluginDownloadConfirmListener
  implements DialogInterface.OnClickListener
{
  final F830_Listener listener;
  final CacheSizeStats cacheStats;
  final CityDownloadItem item;
  final NodeFragmentBundle bundle;
  
  public PluginDownloadConfirmListener(F830_Listener pageListener, CacheSizeStats stats, CityDownloadItem cityItem, NodeFragmentBundle fragmentBundle)
  {
    listener = pageListener;
    cacheStats = stats;
    item = cityItem;
    bundle = fragmentBundle;
  }
  
  /**
   * Starts item, then any extra city named in the bundle.
   */
  public final void onClick(DialogInterface dialog, int cityId)
  {
    cacheStats.startDownload(item);
    // optionally also start the city requested by the caller
    cityId = bundle.getInt("startDownloadCity", -1);
    // Ids of 0 or less, including the -1 default for an absent key, skip the lookup, as does a
    // null searchableCityList.
    if ((cityId > 0) && (listener.searchableCityList != null))
    {
      Iterator iterator = listener.searchableCityList.iterator();
      while (iterator.hasNext())
      {
        CityDownloadItem cityItem = (CityDownloadItem)iterator.next();
        // Null entries are skipped, and every matching entry starts and posts its own toast, since
        // the loop does not stop at the first hit.
        if ((cityItem != null) && (cityItem.id == cityId))
        {
          cacheStats.startDownload(cityItem);
          if (listener.activity != null) {
            listener.activity.runOnUiThread(new Runnable()
            {
              public final void run()
              {
                if (listener.viewPager != null) {
                  listener.viewPager.setCurrentItem(1);
                }
                Toast.makeText(listener.activity, "基础功能包开始下载...", Toast.LENGTH_LONG).show();
              }
            });
          }
        }
      }
    }
  }
}
