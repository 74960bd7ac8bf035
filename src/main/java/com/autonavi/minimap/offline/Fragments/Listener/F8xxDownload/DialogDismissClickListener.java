package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DialogDismissClickListener
  implements DialogInterface.OnClickListener
{
  final F830_Listener listener;
  final AlertDialog dialog;
  
  DialogDismissClickListener(F830_Listener pageListener, AlertDialog alertDialog)
  {
    listener = pageListener;
    dialog = alertDialog;
  }
  
  /**
   * Closes the captured AlertDialog rather than dialogInterface; no other work is done.
   */
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    dialog.dismiss();
  }
}
