/*
 * Builds a progress dialog over the most recent activity and ties its cancellation to an HTTP
 * task. Touching outside does not dismiss it, so cancelling always goes through the listener that
 * stops the task.
 */
package unnamed;

import android.content.DialogInterface;

import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.plugin.app.PageHelper;
import com.autonavi.plugin.app.PluginDialog;
import com.autonavi.sdk.http.HttpAsyncTask;

public final class DialogFactory
{
    public static synchronized PluginDialog createProgressDialog(HttpAsyncTask<?> task, String tag)
    {
        ProgressDlg dlg = new ProgressDlg(PageHelper.getLastActivity(), tag);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public final void onCancel(DialogInterface dialog) {
                // task may be null, in which case cancelling only dismisses the dialog.
                if (task != null) {
                    task.cancel();
                }
                dialog.dismiss();
            }
        });
        return dlg;
    }
}
