package unnamed;

import android.content.Context;

/**
 * The builder of the offline plugin's restart prompt: the app's alert dialog builder.
 */
public class CustomAlertDialogBuilder extends AlertDialogBuilder {
    public CustomAlertDialogBuilder(Context context) {
        super(context);
    }
}
