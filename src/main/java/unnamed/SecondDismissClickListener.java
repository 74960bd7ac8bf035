/*
 * Click handler with the same effect as DismissClickListener: it closes the dialog and saves both
 * selections through dismissAndSave.
 */
package unnamed;

import android.view.View;

public final class SecondDismissClickListener implements View.OnClickListener {
    final BankOilSelectDialog dialog;

    public SecondDismissClickListener(BankOilSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissAndSave();
    }
}
