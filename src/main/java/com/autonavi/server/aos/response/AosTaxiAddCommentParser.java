/*
 * Handles the reply to adding a taxi comment by parsing only the header; both switch branches do
 * nothing, so success or failure is read from the inherited errorCode and errorMessage.
 * TaxiCommentCallback wraps a fresh instance with the caller's Callback.
 */
package com.autonavi.server.aos.response;

import com.autonavi.common.Callback;
import com.autonavi.map.life.hotel.NetRequestCallback;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 添加出租车评论数据解析
 * 
 */
public final class AosTaxiAddCommentParser extends AbstractAOSResponser {

	@Override
	public final void parser(byte[] data) throws UnsupportedEncodingException,
			JSONException {
		parseHeader(data);
		switch (errorCode) {
		case 1:
			break;
		default:
			break;
		}
	}

	@Override
	public final String getErrorDesc(int errorCode) {
		// Ignores its argument and returns whatever message parseHeader left.
		return errorMessage;
	}
	
	/**
	 * 添加出租车评价回调
	 *
	 */
	public static final class TaxiCommentCallback extends NetRequestCallback<AosTaxiAddCommentParser>{

		public TaxiCommentCallback(Callback<AosTaxiAddCommentParser> callback) {
			super(new AosTaxiAddCommentParser(), callback);
		}
		
	}

}
