/*
 * Dismiss listener for a dialog that keeps a reference to the navigation fragment but does nothing
 * when the dialog is dismissed.
 */
package com.autonavi.navi;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
    final AutoNaviFragment fragment;

    DismissListener(AutoNaviFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
    }
}
