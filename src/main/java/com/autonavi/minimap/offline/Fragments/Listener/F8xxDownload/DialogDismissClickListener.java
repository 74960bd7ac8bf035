package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DialogDismissClickListener
  implements DialogInterface.OnClickListener
{
  final F830_Listener listener;
  final AlertDialog dialog;
  
  DialogDismissClickListener(F830_Listener paramF830_Listener, AlertDialog paramAlertDialog)
  {
    listener = paramF830_Listener;
    dialog = paramAlertDialog;
  }
  
  /**
   * Closes the captured AlertDialog rather than paramDialogInterface; no other work is done.
   */
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    dialog.dismiss();
  }
}
