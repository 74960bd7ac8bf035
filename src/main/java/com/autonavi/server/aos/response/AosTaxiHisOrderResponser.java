/*
 * Builds a TaxiHisOrder from a history reply: on error code 1 parser reads deals and total from
 * the inherited mDataObject and turns each deal into a Taxi with a reformatted order time and a
 * wait in seconds. getErrorDesc adds a message for code 7, and TaxiHisOrderCallback hands a fresh
 * instance to NetRequestCallback.
 */
package com.autonavi.server.aos.response;

import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.life.hotel.NetRequestCallback;
import com.autonavi.server.data.Taxi;
import com.autonavi.server.data.TaxiHisOrder;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出租车历史订单数据解析
 *
 */
public final class AosTaxiHisOrderResponser extends AbstractAOSResponser {

	/**
	 * Appended to by parser without clearing, so parsing twice repeats the deals in the list.
	 */
	public TaxiHisOrder hisOrder = new TaxiHisOrder();
	
	public int total = 0;

	@Override
	public final void parser(byte[] data) throws UnsupportedEncodingException,
			JSONException {
		parseHeader(data);
		switch (errorCode) {
		case 1:
			// A missing deals array or total, or a deal without order_id, throws out of parser,
			// leaving earlier deals already added.
			JSONArray jsonArray = mDataObject.getJSONArray("deals");
			total = mDataObject.getInt("total");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonOrder = jsonArray.getJSONObject(i);
				Taxi taxi = new Taxi();
				taxi.date = jsonOrder.optString("order_time", "");
				taxi.time = jsonOrder.optString("deal_time", "");
				int pflag = jsonOrder.optInt("pflag", 0);
				taxi.orderId = jsonOrder.getString("order_id");
				taxi.driver = jsonOrder.optString("driver", "");
				taxi.source = jsonOrder.optString("source", "");
				taxi.license = jsonOrder.optString("license", "");
				taxi.contact = jsonOrder.optString("contact", "");
				taxi.company = jsonOrder.optString("company", "");
				taxi.desc = jsonOrder.optString("desc", "");
				// Folds pflag 2 into 1, so a stored pflag is never 2.
				if(pflag == 2)
					pflag = 1;
				SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					// Both times must parse before either field is rewritten; if either fails,
					// including on the empty default, date and time keep their raw strings.
					java.util.Date orderTime = yyyyMMddHHmmss.parse(taxi.date);
					java.util.Date dealTime = yyyyMMddHHmmss.parse(taxi.time);
					SimpleDateFormat mmddHHmm = new SimpleDateFormat("MM月dd日 HH:mm");
					taxi.date = mmddHHmm.format(orderTime);
					// Order 10:00:00 and deal 10:01:30 on the same day give 90秒; a deal earlier
					// than the order gives a negative count.
					taxi.time =(dealTime.getTime() - orderTime.getTime()) / 1000 + "秒";
				} catch (ParseException e) {
					CatchExceptionUtil.normalPrintStackTrace(e);
				}
				taxi.pflag = pflag;
				hisOrder.mOrderList.add(taxi);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final String getErrorDesc(int errorCode) {
		// Only code 7 is mapped; other codes return the message left by parseHeader.
		switch (errorCode) {
			case 7:
				super.errorMessage = "没有历史订单";
				break;
		}
		return errorMessage;
	}
	
	/**
	 * 查询历史订单回调
	 *
	 */
	public static final class TaxiHisOrderCallback extends NetRequestCallback<AosTaxiHisOrderResponser>{

		public TaxiHisOrderCallback(Callback<AosTaxiHisOrderResponser> callback) {
			super(new AosTaxiHisOrderResponser(), callback);
		}
		
	}

}
