/*
 * Reads a semantic analysis reply: parseHeader handles the common envelope and sets errorCode, and
 * only a success code leads to the params object and its type being kept. The nested callback lets
 * the caller supply the parser instance that the network layer fills.
 */
package com.autonavi.minimap.server.aos.response.additional;

import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.server.AbstractAOSResponser;
import com.autonavi.server.request.NetRequestCallback;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语义化解析器
 */
public final class SemanticAnalysisParser extends AbstractAOSResponser {

	/** 结果分类 */
	private String type;

	private JSONObject params;

	@Override
	public final String getErrorDesc(int statusCode) {
		return errorMessage;
	}

	@Override
	public final void parser(final byte[] bytes)
			throws UnsupportedEncodingException, JSONException {
		JSONObject json = parseHeader(bytes);
		// errorCode comes from parseHeader; for any value other than 1, params and type keep their
		// previous values.
		if (errorCode == 1) {
			try {
				// optJSONObject returns null for a missing or non-object value, and in that case
				// type is not touched.
				params = json.optJSONObject("params");
				if (params != null) {
					type = params.optString("type");
				}
			} catch (final Exception ex) {
				try {
					CatchExceptionUtil.normalPrintStackTrace(ex);
				} catch (final Exception printEx) {
					CatchExceptionUtil.normalPrintStackTrace(printEx);
				}
			}
		}

	}

	/**
	 * Unlike the other callbacks here, the caller passes in the parser instance, so the caller
	 * keeps a reference to the object that gets filled.
	 */
	public static final class SemanticAnalysisCallback extends	NetRequestCallback<SemanticAnalysisParser> {
		public SemanticAnalysisCallback(SemanticAnalysisParser obj,
				Callback<SemanticAnalysisParser> callback) {
			super(obj, callback);
		}
	}
}
