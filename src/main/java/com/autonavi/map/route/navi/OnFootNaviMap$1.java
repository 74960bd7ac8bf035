/*
 * Action handler built with a Context that maps the primary action to OnFootNaviMap.access$5600
 * and the secondary action to access$7100, returning true for both.
 */
package com.autonavi.map.route.navi;

import android.content.Context;

import unnamed.ActionHandler;

final class OnFootNaviMap$1 extends ActionHandler {
	final OnFootNaviMap map;

	OnFootNaviMap$1(OnFootNaviMap map, Context context) {
		super(context);
		this.map = map;
	}

	@Override
	public final boolean primaryAction() {
		OnFootNaviMap.access$5600(this.map);
		return true;
	}

	@Override
	public final boolean secondaryAction() {
		OnFootNaviMap.access$7100(this.map);
		return true;
	}
}
