/*
 * Runnable that, when run, calls BusRideRemindMap.access$5300 with the map it was built with.
 */
package com.autonavi.map.route.navi;

final class BusRideRemindMap$1 implements Runnable {
	final BusRideRemindMap map;

	BusRideRemindMap$1(BusRideRemindMap map) {
		this.map = map;
	}

	@Override
	public final void run() {
		BusRideRemindMap.access$5300(this.map);
	}
}
