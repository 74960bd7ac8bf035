/*
 * Click handler for the declaration prompt: cancel exits navigation, and confirm saves agreement,
 * calls access$8100, and starts navigation only while the map is active.
 */
package com.autonavi.map.route.navi;

import android.view.View;

import com.autonavi.minimap.custom.R;

final class OnFootNaviMap$14 implements View.OnClickListener {
	final OnFootNaviMap map;

	OnFootNaviMap$14(OnFootNaviMap map) {
		this.map = map;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cancel) {
			this.map.exitNavi();
		} else if (id == R.id.confirm) {
			this.map.editor.putBoolean("agree_onfoot_declare", true).commit();
			OnFootNaviMap.access$8100(this.map);
			// An inactive map keeps the saved agreement but does not start navigation.
			if (this.map.isActive()) {
				this.map.startNavi();
			}
		}
	}
}
