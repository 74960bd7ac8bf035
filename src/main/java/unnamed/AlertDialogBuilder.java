package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The builder of the app's alert dialogs.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {
    public AlertDialogBuilder(Context context) {
        super(context);
    }
}
