/*
 * Parses the answer to a phone verification from its header alone, so callers judge the result by
 * errorCode and errorMessage. TaxiVerifyPhoneCallback pairs a new parser with the caller's
 * callback.
 */
package com.autonavi.server.aos.response;

import com.autonavi.common.Callback;
import com.autonavi.map.life.hotel.NetRequestCallback;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 验证出租车手机号的结果解析: errorCode 1 means the code matched the mobile.
 */
public final class AosTaxiVerifyPhoneParser extends AbstractAOSResponser {

	@Override
	public final void parser(byte[] data) throws UnsupportedEncodingException,
			JSONException {
		parseHeader(data);
	}

	/**
	 * Returns the server's message whatever code is passed.
	 */
	@Override
	public final String getErrorDesc(int errorCode) {
		return errorMessage;
	}

	public static final class TaxiVerifyPhoneCallback extends NetRequestCallback<AosTaxiVerifyPhoneParser> {

		public TaxiVerifyPhoneCallback(Callback<AosTaxiVerifyPhoneParser> callback) {
			super(new AosTaxiVerifyPhoneParser(), callback);
		}
	}
}
