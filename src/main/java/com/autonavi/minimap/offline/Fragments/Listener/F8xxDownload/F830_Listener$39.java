/*
 * Dialog button handler bound to one city item: it dismisses the captured dialog and then passes
 * item to F830_Listener.access$2800 with SCOPE_SINGLE.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.app.AlertDialog;
import android.content.DialogInterface;

import unnamed.CityDownloadItem;

final class F830_Listener$39
  implements DialogInterface.OnClickListener
{
  final F830_Listener listener;
  final AlertDialog dialog;
  final CityDownloadItem item;
  
  F830_Listener$39(F830_Listener paramF830_Listener, AlertDialog paramAlertDialog, CityDownloadItem paramCityDownloadItem)
  {
    listener = paramF830_Listener;
    dialog = paramAlertDialog;
    item = paramCityDownloadItem;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The captured AlertDialog is dismissed, not the DialogInterface argument.
    dialog.dismiss();
    F830_Listener.access$2800(listener, F830_Listener.DeleteScope.SCOPE_SINGLE, item);
  }
}
