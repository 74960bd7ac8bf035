/*
 * Touch listener that returns true for every event, consuming all touches on the view it is
 * attached to.
 */
package com.autonavi.map.route.navi;

import android.view.MotionEvent;
import android.view.View;

final class BusRideRemindMap$25 implements View.OnTouchListener {
	final BusRideRemindMap map;

	BusRideRemindMap$25(BusRideRemindMap map) {
		this.map = map;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
