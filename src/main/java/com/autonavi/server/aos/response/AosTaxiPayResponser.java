/*
 * Parses the answer to a taxi fare payment request: the header first, then pay_info on success.
 * TaxiPayCallback pairs a new parser with the caller's callback.
 */
package com.autonavi.server.aos.response;

import com.autonavi.common.Callback;
import com.autonavi.map.life.hotel.NetRequestCallback;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 出租车车费支付请求的解析: payInfo is the order string handed to the payment service.
 */
public final class AosTaxiPayResponser extends AbstractAOSResponser {

	public String payInfo;

	@Override
	public final void parser(byte[] data) throws UnsupportedEncodingException,
			JSONException {
		parseHeader(data);
		if (errorCode == 1) {
			// Code 1 means parseHeader found a JSON object, so mDataObject is set; getString
			// throws JSONException when pay_info is absent.
			payInfo = mDataObject.getString("pay_info");
		}
	}

	@Override
	public final String getErrorDesc(int errorCode) {
		return errorMessage;
	}

	public static final class TaxiPayCallback extends NetRequestCallback<AosTaxiPayResponser> {

		public TaxiPayCallback(Callback<AosTaxiPayResponser> callback) {
			super(new AosTaxiPayResponser(), callback);
		}
	}
}
