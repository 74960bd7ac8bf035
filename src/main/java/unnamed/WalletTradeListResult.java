/*
 * Parses one page of trade records into a TradeList that is created with the result and seeded
 * with the requested page number. Parsing appends to that object's list, and getResponse returns
 * the same object every time.
 */
package unnamed;

import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包交易记录: one page of trades and the total count.
 */
public class WalletTradeListResult extends AbstractAOSResponser {

	private final TradeList response = new TradeList();

	public WalletTradeListResult(int page) {
		response.page = page;
	}

	public TradeList getResponse() {
		return response;
	}

	@Override
	public void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
		parseHeader(data);
		if (errorCode != 1) {
			return;
		}
		response.totalSize = mDataObject.optInt("total");
		// The server's pagenum wins; the requested page is kept only when pagenum is absent.
		response.page = mDataObject.optInt("pagenum", response.page);
		// Unlike the opt reads above, a missing list throws JSONException out of parser, and so
		// does an item without a numeric amount.
		JSONArray list = mDataObject.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			TradeItem trade = new TradeItem();
			trade.title = item.optString("title");
			// The amount is formatted with two decimals, e.g. 12.5 becomes "12.50". String.format
			// uses the default locale, so the decimal separator follows that locale.
			trade.amount = String.format("%.2f", item.getDouble("amount"));
			trade.time = item.optString("time");
			response.tradeList.add(trade);
		}
	}

	@Override
	public String getErrorDesc(int errorCode) {
		return errorMessage;
	}

	public static class TradeList {
		private int page;
		private int totalSize;
		private final ArrayList<TradeItem> tradeList = new ArrayList<TradeItem>();

		public int getPage() {
			return page;
		}

		public int getTotalSize() {
			return totalSize;
		}

		public ArrayList<TradeItem> getTradeList() {
			return tradeList;
		}
	}
}
