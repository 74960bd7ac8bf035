/*
 * Parses a bus line search reply: parser reads the header through the inherited parseHeader, and
 * only on error code 1 checks the required counts and hands the same JSON object to a new
 * BusLineSearchResultImpl. getErrorDesc maps known codes to messages stored in the inherited
 * errorMessage.
 */
package com.autonavi.server.aos.response;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.route.bus.inter.impl.BusLineSearchResultImpl;
import com.autonavi.minimap.route.bus.model.IBusLineResult;
import com.autonavi.minimap.favorites.data.ItemKey;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公交数据解析
 * 
 * 
 */
public class AosBusLineSearchResultResponser extends AbstractAOSResponser
		implements Serializable {

	private static final long serialVersionUID = 3357016722847844978L;

	public int cur_page = 1;

	public IBusLineResult mBusLineResult;
	public String search_name;
	public String lineId;
	public String city_code;

	@Override
	public void parser(byte[] data) {
		int errorCode;
		JSONObject jo = super.parseHeader(data);
		try {
			errorCode = super.errorCode;
			if(errorCode == 1) {
				// required fields; a missing one ends parsing with a JSONException
				jo.getInt("total");
				jo.getInt("busline_count");
				// Concatenates the four fields with no separators, e.g. name 10, lineId A1, city
				// 100 and page 1 give keyword:10lineid:A1citycode:100page:1.
				String poikey = "keyword:" + search_name + "lineid:" + lineId
						+ "citycode:" + city_code + "page:" + cur_page;
				ItemKey.createMD5(poikey);
				// Created only after both counts are read, so a reply missing total leaves
				// mBusLineResult null after the catch below.
				mBusLineResult = new BusLineSearchResultImpl();
				mBusLineResult.parse(jo);
			}
		} catch (JSONException e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
	}

	@Override
	public String getErrorDesc(int errorCode) {
		// Codes without a case, such as 6 or 8, leave errorMessage as it was and return it.
		switch (errorCode) {
		case 0:
			super.errorMessage = "未知错误";
			break;
		case 1:
			super.errorMessage = "Success";
			break;
		case 2:
			super.errorMessage = "访问失败";
			break;
		case 3:
			super.errorMessage = "参数错误";
			break;
		case 4:
			super.errorMessage = "签名错误";
			break;
		case 5:
			super.errorMessage = "License过期";
			break;
		case 7:
			super.errorMessage = "未查找到结果";
			break;
		case 12:
			super.errorMessage = "权限拒绝";
			break;
		}

		return errorMessage;
	}
}
