/*
 * Parses the expired group-buy voucher list into a VoucherInvalidResultData holder that callers
 * read through searchResult. The body is parsed only when errorCode is 1, and a first page clears
 * earlier results before the new page is parsed into the same holder.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.order.base.model.IVouchersSearchResult;
import com.autonavi.minimap.life.order.groupbuy.model.VoucherInvalidResultData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 过期团购优惠券 列表responser
 */
public final class InvalidVouchersResponser extends BaseResponser {
	public IVouchersSearchResult searchResult = null;

	public InvalidVouchersResponser(final int oldPage) {
		super(oldPage);
		searchResult = new VoucherInvalidResultData("VOUCHERS_INVALID_SEARCH_RESULT");
	}

	@Override
	public final void parser(final byte[] data) throws UnsupportedEncodingException, JSONException {
		final JSONObject jsonObject = super.parseHeader(data);
		// errorCode is inherited and checked after parseHeader; any other value leaves
		// searchResult untouched.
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
		// The text is also stored in the inherited errorMessage field. Code 5 uses the para_wrong
		// resource, and codes 3, 4 and 17 fall to the unknown text.
		switch (resultCode) {
		case 1:
			errorMessage = "成功";
			break;
		case 2:
			errorMessage = "访问失败";
			break;
		case 14:
			errorMessage = CC.getApplication().getString(R.string.login_alert);
			break;
		case 5:
			errorMessage = CC.getApplication().getString(R.string.para_wrong);
			break;
		case 7:
			errorMessage = "查询不到订单";
			break;
		default:
			errorMessage = "未知错误";
			break;
		}
		return errorMessage;
	}
}
