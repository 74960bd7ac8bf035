/*
 * Dialog click listener bound to a BusRideRemindMap; onClick ignores both its arguments and does
 * nothing.
 */
package com.autonavi.map.route.navi;

import android.content.DialogInterface;

final class BusRideRemindMap$11 implements DialogInterface.OnClickListener {
	final BusRideRemindMap map;

	BusRideRemindMap$11(BusRideRemindMap map) {
		this.map = map;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
	}
}
