/*
 * Dialog button listener that starts a nearby POI search around the car position, choosing the
 * search keywords from the intent id given at construction. A fresh PoiSearchTask replaces the
 * fragment's previous one, and results come back through PoiSearchTask$1 carrying the same intent
 * id.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.minimap.route.car.navi.AutoNaviFragment;
import com.autonavi.minimap.route.car.navi.autonavisearchmanager.AutoNaviSearchParam;
import com.autonavi.minimap.route.car.navi.tools.AutoNaviEngine;

/**
 * 进行poi 搜索
 */

public final class NaviExitManager$2 implements NodeAlertDialogFragment.NodeDialogFragmentOnClickListener
{
	final NaviExitManager manager;
	final int intentId;

	public NaviExitManager$2(NaviExitManager naviExitManager, int i) {
		this.manager = naviExitManager;
		this.intentId = i;
	}

	@Override
	public final void onClick(NodeAlertDialogFragment dialog) {
		AutoNaviFragment fragment = this.manager.autoNaviFragment;
		int intentId = this.intentId;
		GeoPoint point = AutoNaviEngine.getInstance()
				.getCarPosition();
		// Without a car position whose x and y are both positive, no search is issued, but the
		// manager's poiFragment is still cleared below.
		if (point != null && point.x > 0 && point.y > 0) {
			fragment.poiSearchTask = new PoiSearchTask(fragment, "DATA_CENTER_AUTONAVI_SEARCH_STORE_KEY");
			PoiSearchTask task = fragment.poiSearchTask;
			double lat = point.getLatitude();
			double lon = point.getLongitude();
			int id = intentId;
			String keywords;
			if (id == 10017) {
				keywords = "200300";
			} else if (id == 10020) {
				keywords = NaviRequestHandler.getWebStorageValue("gas_station_data", "gas_station_value");
				// A stored value is used only when it is 1 to 9 characters long; an empty value,
				// or one of 10 or more characters, falls back to the default code.
				if (TextUtils.isEmpty(keywords) || keywords.length() >= 10)
					keywords = "010100"; // 附近加油站
			} else if (id == 10018) {
				keywords = NaviRequestHandler.getWebStorageValue("bank_storage_data", "bank_storage_value");
				// The bank value has a tighter limit: only 1 to 7 characters are kept, so a stored
				// value of exactly 8 characters is replaced by the default.
				if (TextUtils.isEmpty(keywords) || keywords.length() >= 8)
					keywords = "160300"; // 银行
			} else if (id == 10019) {
				keywords = "030000";
			} else {
				// Any other intent id leaves the keywords empty while still running the search.
				keywords = "";
			}
			if (task.parser != null && task.parser.getResult() != null) { // 重置上次结果的离线导航标记
				task.parser.getResult().setM_bOfflineNavi(false);
			}
			AutoNaviSearchParam param = new AutoNaviSearchParam();
			param.superid = "g_15";
			param.setParam(lat, lon, keywords, 10, 10000);
			CC.get(new PoiSearchTask$1(task, intentId), param);
		}
		this.manager.poiFragment = null;
	}
}
