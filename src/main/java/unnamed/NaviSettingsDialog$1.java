/*
 * Item click listener for the settings dialog: it forwards the clicked view's id to the optional
 * listener, then always dismisses the dialog and tells the settings view it closed, so the dialog
 * must be non-null here.
 */
package unnamed;

import android.view.View;

public final class NaviSettingsDialog$1 implements View.OnClickListener
{
    final NaviSettingsDialog settingsDialog;
    final SettingsClickListener listener;

    public NaviSettingsDialog$1(final NaviSettingsDialog settingsDialog, final SettingsClickListener listener) {
        this.settingsDialog = settingsDialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(final View v) {
        if (this.listener != null) {
            this.listener.onItemClick(v.getId());
        }
        this.settingsDialog.dialog.dismiss();
        this.settingsDialog.settingsView.onDialogDismissed();
    }
}
