package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import com.autonavi.minimap.custom.R;

/**
 * The tip dialogs of the navigation screens: the tip of dialogType (1: no GPS fix came in time,
 * shown instead of starting GPS guidance), the simulated navigation's speed choice (speedDialog,
 * built by the screen, preselected at speedIndex; item i is engine speed level i + 1), and the
 * screen's requests by requestType, which show their tip the same way.
 */
public class NaviTipDialog {
    public static final int DIALOG_GPS_TIMEOUT = 1;

    public final Context context;
    public AlertDialog speedDialog;
    public int speedIndex;
    public int requestType;
    public int dialogType;
    private AlertDialog tipDialog;

    public NaviTipDialog(Context context) {
        this.context = context;
    }

    /** Closes what is open and forgets the last tip and request. */
    public void reset() {
        dismiss();
        dialogType = 0;
        requestType = 0;
    }

    /** Shows the tip of dialogType; a type without a tip shows nothing. */
    public void showDialog() {
        if (dialogType != DIALOG_GPS_TIMEOUT || context == null) {
            return;
        }
        dismissTip();
        tipDialog = new AlertDialog.Builder(context).setTitle(R.string.route_navi_gps_no_signal)
                .setMessage(R.string.navi_wait_gps).setPositiveButton(android.R.string.ok, null).create();
        tipDialog.show();
    }

    /** Runs the request of requestType: its tip is shown as dialogType. */
    public void execute() {
        dialogType = requestType;
        showDialog();
    }

    public void dismiss() {
        dismissTip();
        if (speedDialog != null && speedDialog.isShowing()) {
            speedDialog.dismiss();
        }
    }

    public void release() {
        dismiss();
        tipDialog = null;
        speedDialog = null;
    }

    private void dismissTip() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }
}
