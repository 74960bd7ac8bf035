/*
 * Click handler that toggles the route list: a visible list is hidden and the down arrow shown;
 * otherwise the list is shown, scrolled to the current link, and the up arrow shown.
 */
package com.autonavi.map.route.navi;

import android.view.View;

import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.log.LogManager;

final class BusRideRemindMap$24 implements View.OnClickListener {
	final BusRideRemindMap map;

	BusRideRemindMap$24(BusRideRemindMap map) {
		this.map = map;
	}

	@Override
	public final void onClick(View v) {
		if (this.map.routeListView.getVisibility() == View.VISIBLE) {
			this.map.routeListView.setVisibility(View.GONE);
			this.map.arrowImage.setImageResource(R.drawable.bus_navi_arrow_down);
		} else {
			this.map.routeListView.setVisibility(View.VISIBLE);
			// Without navigation info the list starts at its first row.
			if (this.map.naviInfo != null) {
				this.map.routeListView.setSelection(this.map.naviInfo.m_CurLinkId);
			} else {
				this.map.routeListView.setSelection(0);
			}
			this.map.arrowImage.setImageResource(R.drawable.bus_navi_arrow_up);
			// Only the opening path logs the action 12106 with 4.
			LogManager.actionLog(12106, 4);
		}
	}
}
