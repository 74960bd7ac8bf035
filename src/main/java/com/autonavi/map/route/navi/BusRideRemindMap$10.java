/*
 * Runnable that, when run, calls BusRideRemindMap.access$8600 with the map it was built with.
 */
package com.autonavi.map.route.navi;

final class BusRideRemindMap$10 implements Runnable {
	final BusRideRemindMap map;

	BusRideRemindMap$10(BusRideRemindMap map) {
		this.map = map;
	}

	@Override
	public final void run() {
		BusRideRemindMap.access$8600(this.map);
	}
}
