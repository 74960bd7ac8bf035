/*
 * Handles a JavaScript request to show a bus line's details. It reads the line id and city code
 * from the request's "data" object, searches the bus line service by that id, and, when lines come
 * back, opens the line detail view with the whole search result in a bundle. A search error and an
 * empty result both end in the same long toast. A missing JS bridge, a missing service or
 * malformed JSON ends silently, with no reply to the page.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.route.bus.inter.IBusLineSearch;
import com.autonavi.minimap.route.bus.inter.IBusLineSearchResult;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.sdk.http.app.BaseCallback;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.http.app.ServerException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BusLineDetailAction extends JsAction {

	/**
	 * 展示公交线路详情
	 * @param param
	 *              data                 String json类型对象
	 *              Data:
     *                    cityCode         String  城市编码
     *                    busLineid        String  公交线路id
     *                    showType         String  详情页显示模式
	 * @param successCallback
	 */
	@Override
	public void doAction(JSONObject param, JsCallback successCallback) {

		// The toasts inside the async callback also read the fragment from this object, so nothing
		// is attempted without it.
		final JavaScriptMethods jsMethods = getJsMethods();
		if(jsMethods == null) {
			return;
		}

		try {
			// getJSONObject and getString throw JSONException when "data" or "busLineid" is
			// absent, which skips the search entirely; cityCode falls back to an empty string
			// instead.
			JSONObject data = param.getJSONObject("data");
			// 取线路id
			String busLineId = data.getString("busLineid");
			// 取城市id
			String cityCode = data.optString("cityCode", "");
            // 公交展示页面类型（读取后未使用）
            String showType = data.optString("showType", "");
			IBusLineSearch busLineSearch = CC.getService(IBusLineSearch.class);
			if (busLineSearch != null) {
				busLineSearch.searchById(busLineId, cityCode, new BaseCallback<IBusLineSearchResult>(){
					@Override
					public void error(ServerException e) {
						ToastHelper.showLongToast(jsMethods.mFragment.getResources().getString(R.string.bus_operror_info));
					}
					@Override
					public void callback(IBusLineSearchResult busLineResult) {
						ArrayList<Bus> busLines = busLineResult.getBuslines();

						if (busLines == null || busLines.size() <= 0) {
							ToastHelper.showLongToast(jsMethods.mFragment.getResources().getString(R.string.bus_operror_info));
						} else {
							String lineID = busLineResult.getLineID();

							// When the returned id is a comma list such as "a,b", the first id "a"
							// picks which returned line gets focus. The loop keeps scanning after
							// a match, so if several lines match, the last matching index is kept.
							if (lineID != null && lineID.contains(",")) {
								String[] ids = lineID.split(",");

								for (int i = 0; i < busLines.size(); i++)
									if (busLines.get(i).id.equals(ids[0]))
										busLineResult.setFocusBusLineIndex(i);

							}
							// Resets the result to page 1, then hands it whole to showLineDetail
							// under the bundle key shown below.
							busLineResult.setCurPoiPage(1);
							final NodeFragmentBundle bundle = new NodeFragmentBundle();
							bundle.putObject("BusLineDetailFragment.IBusLineResult", busLineResult);
							busLineSearch.showLineDetail(bundle);
						}
					}
				});
			}

		} catch (JSONException e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
	}
}
