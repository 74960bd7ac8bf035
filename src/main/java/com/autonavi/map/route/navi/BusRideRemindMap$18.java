/*
 * Dialog cancel listener bound to a BusRideRemindMap; onCancel does nothing, so cancelling runs no
 * map code here.
 */
package com.autonavi.map.route.navi;

import android.content.DialogInterface;

final class BusRideRemindMap$18 implements DialogInterface.OnCancelListener {
	final BusRideRemindMap map;

	BusRideRemindMap$18(BusRideRemindMap map) {
		this.map = map;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
