/*
 * Touch listener that calls exitRemind(false) on its map for every touch event it receives.
 */
package com.autonavi.map.route.navi;

import android.view.MotionEvent;
import android.view.View;

final class BusRideRemindMap$23 implements View.OnTouchListener {
	final BusRideRemindMap map;

	BusRideRemindMap$23(BusRideRemindMap map) {
		this.map = map;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		this.map.exitRemind(false);
		// Returning false leaves the event unconsumed, so the touched view still handles it.
		return false;
	}
}
