/*
 * Reports each touch on the views it is attached to as user interaction to the dialog's navigation
 * settings view.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public final class SettingsTouchListener implements View.OnTouchListener {
    final BankOilSelectDialog dialog;

    public SettingsTouchListener(BankOilSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dialog.settingsView.onUserInteraction();
        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }
}
