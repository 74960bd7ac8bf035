/*
 * Relays banner slide gestures to the map's handler as empty messages: 20 for a leftward slide and
 * 19 otherwise.
 */
package com.autonavi.map.route.navi;

import com.autonavi.minimap.util.banner.DBanner;

final class BusRideRemindMap$2 implements DBanner.OnSlideListener {
	final BusRideRemindMap map;

	BusRideRemindMap$2(BusRideRemindMap map) {
		this.map = map;
	}

	@Override
	public final void onSlide(boolean left) {
		// Any slide that is not to the left posts 19.
		if (left) {
			this.map.handler.sendEmptyMessage(20);
		} else {
			this.map.handler.sendEmptyMessage(19);
		}
	}
}
