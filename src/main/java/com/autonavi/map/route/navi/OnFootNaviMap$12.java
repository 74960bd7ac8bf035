/*
 * Touch listener that consumes every touch by returning true, so its view passes no event on.
 */
package com.autonavi.map.route.navi;

import android.view.MotionEvent;
import android.view.View;

final class OnFootNaviMap$12 implements View.OnTouchListener {
	final OnFootNaviMap map;

	OnFootNaviMap$12(OnFootNaviMap map) {
		this.map = map;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
