/*
 * Parses a binary route reply. It reads a little-endian service ID from the first two bytes,
 * strips a 10-byte header when the ID is 300, and passes the rest to
 * RouteFootResultData.parseData. Failures are reported through errorCode and errorMessage: -1 for
 * a null or short reply or a rejected body, and 4 for any other service ID.
 */
package unnamed;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.foot.RouteFootResultData;
import com.autonavi.server.AbstractAOSResponser;

public class FootRouteResponser extends AbstractAOSResponser {
	public RouteFootResultData resultData = null;

	private final int routeType = 4;

	public FootRouteResponser(RouteFootResultData bxyResultData) {
		resultData = bxyResultData;
	}

	/**
	 * 解析数据
	 * 
	 * @param data
	 *            数据
	 */
	@Override
	public void parser(byte[] data) {
		try {
			byte[] dataStr = null;
			errorCode = 0;
			if (data != null && data.length >= 8) {
				// Example: bytes 0x2C, 0x01 give 44 + 256 = 300.
				int serviceID = data[0] & 0xff;
				serviceID += ((data[1] & 0xff) << 8);
				// An 8- or 9-byte reply with ID 300 still falls to errorCode 4, because stripping
				// the header needs at least 10 bytes.
				if (serviceID == 300 && data.length >= 10) {
					dataStr = new byte[data.length - 10];
					System.arraycopy(data, 10, dataStr, 0, dataStr.length);
				} else {
					errorCode = 4;
					errorMessage = ResUtil.getString(FootRouteResponser.class, R.string.route_not_query_result_try_moment);
				}
			} else {
				errorCode = -1;
				errorMessage = ERROR_NETWORK;
			}

			if (resultData != null && dataStr != null && errorCode == 0) {
				if(!resultData.parseData(dataStr)){
					errorMessage = ResUtil.getString(FootRouteResponser.class, R.string.route_not_query_result_try_moment);
					errorCode = -1;
				}
			}
		} catch (Exception e) {
			// On any exception resultData is cleared and errorCode keeps whatever value it had
			// reached.
			resultData = null;
			CatchExceptionUtil.normalPrintStackTrace(e);
		}

	}

	@Override
	public String getErrorDesc(int errorCode) {
		return null;
	}
}
