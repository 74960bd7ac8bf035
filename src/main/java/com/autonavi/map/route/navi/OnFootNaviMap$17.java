/*
 * Button handler for a re-route prompt: cancel reports 4 through access$5500, and confirm shows
 * one message through two accessors, resets the route state, asks for a re-route and reports 5.
 */
package com.autonavi.map.route.navi;

import com.autonavi.minimap.custom.R;

import unnamed.OnButtonClickListener;

final class OnFootNaviMap$17 implements OnButtonClickListener {
	final OnFootNaviMap map;

	OnFootNaviMap$17(OnFootNaviMap map) {
		this.map = map;
	}

	@Override
	public final void onButtonClick(int itemId) {
		switch (itemId) {
		case R.id.foot_navi_cancel_btn:
			OnFootNaviMap.access$5500(4, null);
			break;
		case R.id.foot_navi_confirm_btn:
			OnFootNaviMap
					.access$6000(this.map, "正在为您重新规划路线");
			OnFootNaviMap.access$7400(this.map, "正在为您重新规划路线");
			// An index of -1 and a null cachedGuide drop the old guidance before reRoute is
			// called.
			this.map.naviIndex = -1;
			this.map.cachedGuide = null;
			// A null overlay or null manager skips only its own step, and 5 is still reported.
			if (this.map.routeOverlay != null) {
				this.map.routeOverlay.clearArrowLineOverlay();
			}
			if (this.map.naviManager != null)
				this.map.naviManager.reRoute();
			OnFootNaviMap.access$5500(5, null);
			break;
		}
	}
}
