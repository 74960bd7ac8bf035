/*
 * Parses the valid group-buy voucher list into a VouchersValidResultData holder exposed as
 * searchResult. The body is parsed only when the inherited errorCode is 1. Page 1 clears earlier
 * results first, then the page number is set and the JSON is parsed into the same holder.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.order.base.model.IVouchersSearchResult;
import com.autonavi.minimap.life.order.groupbuy.model.VouchersValidResultData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有效团购优惠券 列表responser
 */
public final class ValidVouchersResponser extends BaseResponser {
	public IVouchersSearchResult searchResult = null;

	public ValidVouchersResponser(final int oldPage) {
		super(oldPage);
		searchResult = new VouchersValidResultData("VOUCHERS_DEFAULT_SEARCH_RESULT");
	}

	@Override
	public final void parser(final byte[] data) throws UnsupportedEncodingException, JSONException {
		final JSONObject jsonObject = super.parseHeader(data);
		if (errorCode == 1) {
			if (1 == pageNum) {
				// 首次请求清空之前的结果
				searchResult.resetAll();
			}
			searchResult.setPage(pageNum);
			searchResult.parse(jsonObject);
		}
	}

	@Override
	public final String buildUrl() {
		return "VOUCHER_LIST_RESPONSER";
	}

	@Override
	public final String getErrorDesc(final int resultCode) {
		// The message is chosen from the errorCode field, not the resultCode argument, and is also
		// stored in errorMessage. Codes 5 and 92 share the login_again text, and any unlisted code
		// gives the unknown text.
		switch (errorCode) {
		case 1:
			errorMessage = "成功";
			break;
		case 2:
			errorMessage = "访问失败";
			break;
		case 14:
			errorMessage = CC.getApplication().getString(R.string.login_alert);
			break;
		case 17:
			errorMessage = CC.getApplication().getString(R.string.verify_error);
			break;
		case 5:
			errorMessage = CC.getApplication().getString(R.string.login_again);
			break;
		case 92:
			errorMessage = CC.getApplication().getString(R.string.login_again);
			break;
		case 3:
			errorMessage = "参数有误";
			break;
		case 4:
			errorMessage = "签名错误";
			break;
		default:
			errorMessage = "未知错误";
			break;
		}
		return errorMessage;
	}
}
