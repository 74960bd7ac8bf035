/*
 * When its dialog is cancelled, cancels the held request so the network call stops along with the
 * dialog; a null Cancelable is skipped.
 */
package com.autonavi.minimap.route.bus.localbus.fragment;

import android.content.DialogInterface;

import com.autonavi.common.Callback;

final class CancelOnCancelListener implements DialogInterface.OnCancelListener {
    final Callback.Cancelable cancelable;
    final BusRideRemindMap map;

    CancelOnCancelListener(BusRideRemindMap map2, Callback.Cancelable cancelable2) {
        this.map = map2;
        this.cancelable = cancelable2;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface di) {
        if (this.cancelable != null) {
            this.cancelable.cancel();
        }
    }
}
