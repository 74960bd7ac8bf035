/*
 * Dialog button handler that cancels the clicked dialog, whichever button index arrives in which.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.content.DialogInterface;

public final class PluginDownloadCancelListener
  implements DialogInterface.OnClickListener
{
  final F830_Listener listener;
  
  public PluginDownloadCancelListener(F830_Listener pageListener)
  {
    listener = pageListener;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
