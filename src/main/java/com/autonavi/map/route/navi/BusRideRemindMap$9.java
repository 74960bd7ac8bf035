/*
 * Dialog button listener that calls BusRideRemindMap.access$3600 with its map on any click,
 * whichever button was pressed.
 */
package com.autonavi.map.route.navi;

import android.content.DialogInterface;

final class BusRideRemindMap$9 implements DialogInterface.OnClickListener {
	final BusRideRemindMap map;

	BusRideRemindMap$9(BusRideRemindMap map) {
		this.map = map;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		BusRideRemindMap.access$3600(this.map);
	}
}
