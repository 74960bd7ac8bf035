package unnamed;

import android.app.AlertDialog;

/** The traffic event report sheet opened from the navigation screen's report button. */
public class EventReportDialog {
    public AlertDialog dialog;

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
