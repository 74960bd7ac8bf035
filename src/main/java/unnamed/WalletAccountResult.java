/*
 * Parses the account answer into one Response/Account pair that is created with the object.
 * getResponse therefore never returns null, and after a failed header it still yields the
 * defaults: not certified, empty name, empty account.
 */
package unnamed;

import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 支付宝账户信息: the answer of ws/auth/get-alipay-info (certified, holder name, account).
 */
public class WalletAccountResult extends AbstractAOSResponser {

	private final Response response = new Response();

	public Response getResponse() {
		return response;
	}

	@Override
	public void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
		parseHeader(data);
		// Any header code other than 1 leaves the account untouched; only code 1 reads the data
		// object.
		if (errorCode != 1) {
			return;
		}
		response.result.certified = mDataObject.optBoolean("certified");
		response.result.name = mDataObject.optString("name");
		response.result.account = mDataObject.optString("account");
	}

	@Override
	public String getErrorDesc(int errorCode) {
		// Falls back to UNKNOWN_ERROR when the server sent an empty message.
		return errorMessage.length() > 0 ? errorMessage : UNKNOWN_ERROR;
	}

	public static class Response {
		private final Account result = new Account();

		public Account getResult() {
			return result;
		}
	}

	public static class Account {
		public boolean certified;
		public String name = "";
		public String account = "";
	}
}
