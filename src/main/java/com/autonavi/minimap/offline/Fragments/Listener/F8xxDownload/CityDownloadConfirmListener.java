/*
 * A dialog click handler that keeps the page listener, the CacheSizeStats and the city chosen when
 * the dialog was built. It does not check which button was pressed, so it belongs only on the
 * confirming button.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.content.DialogInterface;
import android.widget.Toast;

import unnamed.CacheSizeStats;
import unnamed.CityDownloadItem;

public final class CityDownloadConfirmListener
  implements DialogInterface.OnClickListener
{
  final F830_Listener listener;
  final CacheSizeStats cacheStats;
  final CityDownloadItem item;
  
  public CityDownloadConfirmListener(F830_Listener pageListener, CacheSizeStats stats, CityDownloadItem cityItem)
  {
    listener = pageListener;
    cacheStats = stats;
    item = cityItem;
  }
  
  /**
   * Starts the download, then switches to page 1 and shows a long toast via runOnUiThread; with a
   * null activity only the download starts.
   */
  public final void onClick(DialogInterface dialog, int which)
  {
    // The download starts before the activity check, so it runs even when the page has no
    // activity.
    cacheStats.startDownload(item);
    if (listener.activity != null) {
      listener.activity.runOnUiThread(new Runnable()
      {
        public final void run()
        {
          // viewPager can be null if the pager was never bound; the toast is shown anyway.
          if (listener.viewPager != null) {
            listener.viewPager.setCurrentItem(1);
          }
          // The toast text is the city's name followed by a fixed notice.
          Toast.makeText(listener.activity, item.name + "数据开始下载...", Toast.LENGTH_LONG).show();
        }
      });
    }
  }
}
