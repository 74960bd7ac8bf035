/*
 * Wraps the wallet info answer in a WalletInfo that is created with the request and tagged with
 * the caller's key. getResponse hands it out as an IWalletResult before parsing as well as after.
 */
package unnamed;

import com.autonavi.minimap.datacenter.wallet.IWalletResult;
import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 钱包基本信息: the answer of ws/wallet/info, kept under the key the caller asked with.
 */
public class WalletInfoRequest extends AbstractAOSResponser {

	private final WalletInfo response = new WalletInfo();

	public WalletInfoRequest(String key) {
		response.key = key;
	}

	public IWalletResult getResponse() {
		return response;
	}

	@Override
	public void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
		parseHeader(data);
		// On any code other than 1 the defaults stay: balance "0.00" and trade count 0.
		if (errorCode != 1) {
			return;
		}
		// A missing balance also reads as "0.00", and a missing trade_count reads as 0.
		response.balance = mDataObject.optString("balance", "0.00");
		response.tradeCount = mDataObject.optInt("trade_count");
	}

	@Override
	public String getErrorDesc(int errorCode) {
		return errorMessage;
	}

	static class WalletInfo implements IWalletResult {
		private String key;
		private String balance = "0.00";
		private int tradeCount;

		@Override
		public String getKey() {
			return key;
		}

		@Override
		public String getBalance() {
			return balance;
		}

		@Override
		public int getTradeCount() {
			return tradeCount;
		}
	}
}
