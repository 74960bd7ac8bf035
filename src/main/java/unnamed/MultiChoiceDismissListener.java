/*
 * Forwards the dialog's dismissal to the selection listener's onDismissed, and does nothing while
 * that listener is null.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * 多选对话框消失监听。
 */
public final class MultiChoiceDismissListener implements DialogInterface.OnDismissListener {
    final MultiChoiceDialog outer;
    
    public MultiChoiceDismissListener(final MultiChoiceDialog outer) {
        this.outer = outer;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        if (outer.selectionListener != null) {
            outer.selectionListener.onDismissed();
        }
    }
}
