/*
 * Starts a search around the user's latest position for the names the page sends, optionally
 * marked as a brand search; nothing is sent back to JavaScript.
 */
package com.autonavi.common.js.action;

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.minimap.search.inter.IPoiSearchUrlFactory;
import com.autonavi.minimap.search.inter.ISearchManager;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;

import org.json.JSONObject;

/**
 * 品牌图标
 * */
public class BrandIconRequestAction extends JsAction{
	@Override
	public void doAction(JSONObject jsonObject, JsCallback callback) {
		JavaScriptMethods methods = getJsMethods();
		if (methods == null || jsonObject == null){
			return;
		}
		
		Object isBrand_ = jsonObject.opt("isBrand");
		// Any JSON value is turned into text; a missing isBrand stays null, which
		// Boolean.parseBoolean reads as false, as it does any text other than "true" in any letter
		// case.
		String isBrand = isBrand_ == null ? null : isBrand_.toString();
		
		Object names_ = jsonObject.opt("names");
		String names = names_ == null ? null : names_.toString();
		
		// If either service is not registered, the request is dropped without notice.
		IPoiSearchUrlFactory urlFactory = CC.getService(IPoiSearchUrlFactory.class);
		if (urlFactory == null){
			return;
		}
		PoiSearchUrlWrapper wrapper = urlFactory.arroundSearch(names, null, CC.getLatestPosition(), 0, Boolean.parseBoolean(isBrand));
		
		ISearchManager searchManager = CC.getService(ISearchManager.class);
		if (searchManager == null)return;
		searchManager.searchAround(wrapper,null,1,false,null);
	}
}
