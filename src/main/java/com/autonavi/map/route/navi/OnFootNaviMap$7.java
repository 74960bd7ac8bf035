/*
 * Dialog click listener bound to an OnFootNaviMap; onClick ignores its arguments and does nothing.
 */
package com.autonavi.map.route.navi;

import android.content.DialogInterface;

final class OnFootNaviMap$7 implements DialogInterface.OnClickListener {
	final OnFootNaviMap map;

	OnFootNaviMap$7(OnFootNaviMap map) {
		this.map = map;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}
}
