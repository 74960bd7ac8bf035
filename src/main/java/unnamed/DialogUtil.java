/*
 * Builds a two-button alert on whatever activity is on top and passes each button press on to the
 * caller's View listener.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;

/** Confirm dialogs shown over the top page. */
public final class DialogUtil {
    private DialogUtil() {
    }

    /** Asks the message with Confirm and Cancel; each button hands its click on, then closes. */
    public static void showConfirmDialog(String message, final View.OnClickListener onConfirm, final View.OnClickListener onCancel) {
        Activity activity = CC.getTopActivity();
        // With no activity on top, nothing is shown and neither listener is ever called.
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onConfirm != null) {
                            // The listener receives a null View, since the press comes from a
                            // dialog button; AlertDialog closes the dialog itself after the click.
                            onConfirm.onClick(null);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onCancel != null) {
                            onCancel.onClick(null);
                        }
                    }
                })
                .show();
    }
}
