/*
 * Dialog button listener that calls exitNavi on its map for any button pressed.
 */
package com.autonavi.map.route.navi;

import android.content.DialogInterface;

final class OnFootNaviMap$8 implements DialogInterface.OnClickListener {
	final OnFootNaviMap map;

	OnFootNaviMap$8(OnFootNaviMap map) {
		this.map = map;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.map.exitNavi();
	}
}
