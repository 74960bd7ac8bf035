/*
 * A Runnable that, when run, removes the given tip view from the controller's rootLayout.
 */
package unnamed;

import android.view.View;

public final class TipHideRunnable implements Runnable {
    final View tipView;
    final NaviOverlayController2 controller;

    public TipHideRunnable(NaviOverlayController2 controller, View tipView) {
        this.controller = controller;
        this.tipView = tipView;
    }

    @Override
    public final void run() {
        // rootLayout is read when the task runs, not when it is created, so a layout cleared in
        // between is skipped.
        if (this.tipView != null && this.controller.rootLayout != null) {
            this.controller.rootLayout.removeView(this.tipView);
        }
    }
}
