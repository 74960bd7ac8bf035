/*
 * Parses the answer to a taxi verification-code request from its header alone. TaxiVerifyCallback
 * wraps a new instance of this parser together with the caller's callback.
 */
package com.autonavi.server.aos.response;

import com.autonavi.common.Callback;
import com.autonavi.map.life.hotel.NetRequestCallback;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 申请出租车验证码的结果解析: only the header (errorCode, errorMessage) is read.
 */
public final class AosTaxiVerifyResponser extends AbstractAOSResponser {

	@Override
	public final void parser(byte[] data) throws UnsupportedEncodingException,
			JSONException {
		parseHeader(data);
	}

	@Override
	public final String getErrorDesc(int errorCode) {
		return errorMessage;
	}

	public static final class TaxiVerifyCallback extends NetRequestCallback<AosTaxiVerifyResponser> {

		public TaxiVerifyCallback(Callback<AosTaxiVerifyResponser> callback) {
			// A new parser for each callback keeps the header fields of one request apart from
			// another's.
			super(new AosTaxiVerifyResponser(), callback);
		}
	}
}
