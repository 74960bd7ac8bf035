/*
 * Touch listener that tells the settings view its content was touched and returns false, so the
 * touch is not consumed and the view's normal handling continues.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public final class NaviSettingsDialog$2 implements View.OnTouchListener
{
    final NaviSettingsDialog settingsDialog;

    public NaviSettingsDialog$2(final NaviSettingsDialog settingsDialog) {
        this.settingsDialog = settingsDialog;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        this.settingsDialog.settingsView.onContentTouched();
        return false;
    }
}
