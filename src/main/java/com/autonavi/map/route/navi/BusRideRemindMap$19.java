/*
 * Cancel listener that stops a pending operation when its dialog is cancelled, by forwarding to
 * the Callback.Cancelable captured at construction.
 */
package com.autonavi.map.route.navi;

import android.content.DialogInterface;

import com.autonavi.common.Callback;

final class BusRideRemindMap$19 implements DialogInterface.OnCancelListener {
	final BusRideRemindMap map;
	final Callback.Cancelable cancelable;

	BusRideRemindMap$19(BusRideRemindMap map, Callback.Cancelable cancelable) {
		this.map = map;
		this.cancelable = cancelable;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// A null cancelable is allowed and makes cancelling a no-op.
		if (this.cancelable != null)
			this.cancelable.cancel();
	}
}
