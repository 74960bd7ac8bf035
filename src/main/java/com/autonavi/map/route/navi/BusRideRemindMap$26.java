/*
 * Click handler for the declaration prompt: cancel exits the reminder with true, and confirm
 * records agreement and starts reminding.
 */
package com.autonavi.map.route.navi;

import android.view.View;

import com.autonavi.minimap.custom.R;

final class BusRideRemindMap$26 implements View.OnClickListener {
	final BusRideRemindMap map;

	BusRideRemindMap$26(BusRideRemindMap map) {
		this.map = map;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cancel) {
			this.map.exitRemind(true);
		} else if (id == R.id.confirm) {
			// agree_busnavi_declare is saved as true before access$11700 and startRemind run.
			this.map.editor.putBoolean("agree_busnavi_declare", true).commit();
			BusRideRemindMap.access$11700(this.map);
			this.map.startRemind();
		}
	}
}
