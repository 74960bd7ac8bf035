/*
 * Reads the order string from a taxi order reply: after parseHeader, code 1 re-decodes the raw
 * bytes and reads order from the root object, and getErrorDesc maps codes to Chinese messages.
 * TaxiOrderCallback hands a fresh instance to NetRequestCallback.
 */
package com.autonavi.server.aos.response;

import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.life.hotel.NetRequestCallback;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单返回数据结构
 * 
 */
public final class AosTaxiOrderParser extends AbstractAOSResponser {

	protected String order;

	/**
	 * Null until a code 1 reply carrying an order field has been parsed.
	 */
	public final String getOrder() {
		return order;
	}

	@Override
	public final void parser(byte[] data) throws UnsupportedEncodingException,
			JSONException {
		parseHeader(data);
		JSONObject jsonObject = null;
		switch (errorCode) {
		case 1:
			try {
				// Decodes the whole reply again, so order is taken from the top level rather than
				// from any nested data object.
				String rs = new String(data, "utf-8");
				jsonObject = new JSONObject(rs);
				order = jsonObject.getString("order");
			} catch (JSONException e) {
				// A missing order is only logged, leaving the previous value, null on a fresh
				// instance.
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
			break;
		case 2:
			break;
		default:
			break;
		}
	}

	@Override
	public final String getErrorDesc(int errorCode) {
		// Codes without a case, such as 8 or 16, keep the message already in errorMessage.
		switch (errorCode) {
		case 0:
			super.errorMessage = "未知错误";
			break;
		case 3:
			super.errorMessage = "提交订单失败，请正确填写订单信息";
			break;
		case 4:
			super.errorMessage = "签名错误";
			break;
		case 5:
			super.errorMessage = "认证过期";
			break;
		case 1:
			super.errorMessage = "成功";
			break;
		case 2:
			super.errorMessage = "失败";
			break;
		case 6:
			super.errorMessage = "当前城市不支持";
			break;
		case 7:
			super.errorMessage = "验证信息不存在";
			break;
		case 17:
			super.errorMessage = "验证码错误";
			break;
		}
		return errorMessage;
	}
	
	/**
	 * 出租车下单回调
	 *
	 */
	public static final class TaxiOrderCallback extends NetRequestCallback<AosTaxiOrderParser>{

		public TaxiOrderCallback(Callback<AosTaxiOrderParser> callback) {
			super(new AosTaxiOrderParser(), callback);
		}
	}

}
