/*
 * Only the header is read, because its error code and message carry the whole answer; getErrorDesc
 * returns that message for any code.
 */
package unnamed;

import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 取消出租车订单的结果解析: errorCode 1 means the order was cancelled.
 */
public final class TaxiCancelResponser extends AbstractAOSResponser {

	@Override
	public final void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
		parseHeader(data);
	}

	@Override
	public final String getErrorDesc(int errorCode) {
		return errorMessage;
	}
}
