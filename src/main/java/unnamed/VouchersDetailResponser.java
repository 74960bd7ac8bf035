/*
 * Parses a group-buy voucher detail response into a VouchersDetailResultData built with the
 * caller's type string. The body is parsed only when errorCode is 1 after header parsing;
 * otherwise detailResult keeps its initial state.
 */
package unnamed;

import com.autonavi.minimap.life.order.base.model.IVoucherDetailResult;
import com.autonavi.minimap.life.order.groupbuy.model.VouchersDetailResultData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购券详情Responser
 */
public final class VouchersDetailResponser extends BaseResponser {
	public IVoucherDetailResult detailResult = null;

	public VouchersDetailResponser(final String type) {
		super();
		detailResult = new VouchersDetailResultData(type);
	}

	@Override
	public final void parser(final byte[] data) throws UnsupportedEncodingException, JSONException {
		final JSONObject jsonObject = super.parseHeader(data);
		if (errorCode == 1) {
			detailResult.parse(jsonObject);
		}
	}

	@Override
	public final String buildUrl() {
		return "VOUCHER_DETAIL_RESPONSER";
	}

	@Override
	public final String getErrorDesc(final int resultCode) {
		// Returns the same key as buildUrl for every code.
		return "VOUCHER_DETAIL_RESPONSER";
	}
}
