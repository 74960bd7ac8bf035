/*
 * Click handler that closes the given BankOilSelectDialog and saves both its bank and fuel-station
 * selections through dismissAndSave.
 */
package unnamed;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    final BankOilSelectDialog dialog;

    public DismissClickListener(BankOilSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissAndSave();
    }
}
