/*
 * Runs a staged camera animation: it moves to startPoint, zooms to 18 after 1000 ms, and calls
 * onAnimationDone after another 1000 ms. Each stage first checks isExited, so exiting stops the
 * chain at the next stage.
 */
package com.autonavi.map.route.navi;

final class OnFootNaviMap$6 implements Runnable {
	final OnFootNaviMap map;

	OnFootNaviMap$6(OnFootNaviMap map) {
		this.map = map;
	}

	@Override
	public final void run() {
		if (!this.map.isExited) {
			this.map.getMapView().animateTo(this.map.startPoint);
			this.map.handler.postDelayed(new Runnable() {
				@Override
				public final void run() {
					if (!OnFootNaviMap$6.this.map.isExited) {
						OnFootNaviMap$6.this.map.getMapView().animateZoomTo(18.0F);
						OnFootNaviMap$6.this.map.handler.postDelayed(new Runnable() {
							@Override
							public final void run() {
								if (!OnFootNaviMap$6.this.map.isExited) {
									OnFootNaviMap$6.this.map.onAnimationDone();
								}
							}
						}, 1000L);
					}
				}
			}, 1000L);
		}
	}
}
