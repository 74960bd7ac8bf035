/*
 * Parses the cash-out answer into a Response created with the object. Its result starts empty and
 * is set only when the header code is 1.
 */
package unnamed;

import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 提现: the answer of ws/wallet/cashout/request, the amount moved out.
 */
public class WalletWithdrawResult extends AbstractAOSResponser {

	private final Response response = new Response();

	public Response getResponse() {
		return response;
	}

	@Override
	public void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
		parseHeader(data);
		if (errorCode != 1) {
			return;
		}
		// The amount is kept as the server's text, without reformatting; a missing amount gives an
		// empty string.
		response.result = mDataObject.optString("amount");
	}

	@Override
	public String getErrorDesc(int errorCode) {
		// An empty server message falls back to UNKNOWN_ERROR.
		return errorMessage.length() > 0 ? errorMessage : UNKNOWN_ERROR;
	}

	public static class Response {
		private String result = "";

		public String getResult() {
			return result;
		}
	}
}
