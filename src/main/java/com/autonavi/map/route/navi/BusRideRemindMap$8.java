/*
 * Dialog button listener that, on any click, exits the bus reminder by calling exitRemind(true) on
 * its map.
 */
package com.autonavi.map.route.navi;

import android.content.DialogInterface;

final class BusRideRemindMap$8 implements DialogInterface.OnClickListener {
	final BusRideRemindMap map;

	BusRideRemindMap$8(BusRideRemindMap map) {
		this.map = map;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.map.exitRemind(true);
	}
}
