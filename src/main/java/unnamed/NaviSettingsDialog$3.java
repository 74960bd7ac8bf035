/*
 * Click listener that closes the settings dialog through dismissDialog, which does nothing when no
 * dialog exists or it is not showing.
 */
package unnamed;

import android.view.View;

public final class NaviSettingsDialog$3 implements View.OnClickListener {
    final NaviSettingsDialog settingsDialog;

    public NaviSettingsDialog$3(final NaviSettingsDialog settingsDialog) {
        this.settingsDialog = settingsDialog;
    }

    @Override
    public final void onClick(final View v) {
        settingsDialog.dismissDialog();
    }
}
