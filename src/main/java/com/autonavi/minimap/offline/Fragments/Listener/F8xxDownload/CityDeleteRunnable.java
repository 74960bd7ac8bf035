/*
 * Deletes downloaded city data through DownloadDataHelper, either for each entry of a list or for
 * one item, then closes the loading dialog. The scope passed in at construction chooses the path.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.DownloadDataHelper;
import unnamed.CityDownloadItem;
import unnamed.LoadingDialog;

final class CityDeleteRunnable
  implements Runnable
{
  final F830_Listener listener;
  final int scope;
  final ArrayList items;
  final CityDownloadItem item;
  final LoadingDialog loadingDialog;
  
  CityDeleteRunnable(F830_Listener pageListener, int deleteScope, ArrayList cityItems, CityDownloadItem cityItem, LoadingDialog dialog)
  {
    listener = pageListener;
    scope = deleteScope;
    items = cityItems;
    item = cityItem;
    loadingDialog = dialog;
  }
  
  public final void run()
  {
    // Any scope other than SCOPE_ALL takes the single-item branch, so items is read only for
    // SCOPE_ALL and item only otherwise.
    if (scope == F830_Listener.DeleteScope.SCOPE_ALL)
    {
      Iterator iterator = items.iterator();
      while (iterator.hasNext())
      {
        CityDownloadItem entry = (CityDownloadItem)iterator.next();
        DownloadDataHelper.getInstance();
        DownloadDataHelper.deleteCity(entry);
      }
    }
    else
    {
      DownloadDataHelper.getInstance();
      DownloadDataHelper.deleteCity(item);
    }
    // The dialog is closed only while the activity is present and not finishing, and only if a
    // dialog was given.
    if ((listener.activity != null) && (!listener.activity.isFinishing()) && (loadingDialog != null)) {
      loadingDialog.close();
    }
  }
}
