/*
 * Opens a subway station list for a result. It parses the request's "subway" object, turning its
 * lines into a map keyed by each line's "ls" value and its stations into SubWayStation objects.
 * These go, with the JS callback name and _action, to search-module fragment 9, started for result
 * with request code 1. A parse failure is only logged, so the fragment still opens with whatever
 * was parsed before the error.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.search.inter.IOpenSearchFragment;
import com.autonavi.minimap.search.model.SubWayStation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 打开切换地铁站点列表
 */

public class OpenSubwayAction extends JsAction {

	@Override
	public void doAction(JSONObject param, JsCallback successCallback) {

		final JavaScriptMethods jsMethods = getJsMethods();
		if (jsMethods == null) {
			return;
		}
		// Lines reuse TaxiStatusInfo as a plain holder. A later line with the same "ls" value
		// replaces the earlier one in the map.
		HashMap<String, TaxiStatusInfo> linesMap = new HashMap<String, TaxiStatusInfo>();
		List<SubWayStation> stationsList = new ArrayList<SubWayStation>();

		try {
			// getJSONObject throws rather than returning null. A missing "subway" therefore lands
			// in the catch, and the fragment still opens with empty collections.
			JSONObject subway = param.getJSONObject("subway");
			if (subway == null) {
				return ;
			}
			JSONArray lines = subway.getJSONArray("lines");
			for (int i = 0; i < lines.length(); i++) {
				TaxiStatusInfo line = new TaxiStatusInfo();
				JSONObject temp = lines.getJSONObject(i);
				line.title = temp.getString("ls");
				line.subtitle = temp.getString("ln");
				line.url = temp.getString("kn");
				line.text = temp.getString("cl");
				line.code = temp.getInt("su");
				linesMap.put(line.title, line);
			}
			JSONArray stations = subway.getJSONArray("stations");
			for (int i = 0; i < stations.length(); i++) {
				SubWayStation sub = new SubWayStation();
				JSONObject temp = stations.getJSONObject(i);
				sub.stationId = temp.getString("si");
				sub.name = temp.getString("n");
				sub.spell = temp.getString("sp");
				// Each station's status comes from its "su" key as an int; a non-numeric value
				// throws and stops parsing at this station.
				sub.state = temp.getInt("su");
				sub.route = temp.getString("r");
				stationsList.add(sub);
			}
		} catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
		NodeFragmentBundle bundle = new NodeFragmentBundle();
		bundle.putString("callback", successCallback.callback);
		bundle.putString("_action", successCallback._action);
		bundle.putObject("lines", linesMap);
		bundle.putObject("stations", (ArrayList)stationsList);
		IOpenSearchFragment searchModule = CC.getService(IOpenSearchFragment.class);
		if (searchModule != null) {
			searchModule.startFragmentForResult(jsMethods.mFragment, 9, bundle, 1);
		}
	}
}
