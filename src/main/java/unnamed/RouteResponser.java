/*
 * Parses a binary route response into a car route result and maps numeric result codes to
 * localized error text. parser accepts only service id 200, skips a 10-byte header, reads the
 * result code and the payload length, and passes the payload on. Any exception discards the route
 * result, so hasRouteResult then reports false.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.server.AbstractAOSResponser;

/**
 * 路径计算bu接口对象
 * 
 * 
 */
public final class RouteResponser extends AbstractAOSResponser {
	public RouteResponser(ICarRouteResult routeResult) {
		this.routeResult = routeResult;
		// Field initializers run before this constructor body, so the plate read here replaces the
		// empty default.
		this.carPlate = routeResult.getCarPlate();
	}

	/* 车牌号 */
	public String carPlate = "";

	public ICarRouteResult routeResult;
	public int routeCount;

	@Override
	public synchronized void parser(byte[] response) {
		byte responseData[] = null;
		try {
			// A null response records code 13, but when a route result exists, the message is
			// replaced below with the generic retry text.
			if (null == response) {
				errorCode = 13; // 路线计算失败
				errorMessage = getErrorMessage(errorCode);
			}
			if (routeResult == null)
				return;

			// A response under 8 bytes gets the generic retry message, and errorCode is left as it
			// was.
			if (response == null || response.length < 8) {
				errorMessage = CC.getApplication().getResources()
						.getString(R.string.autonavi_route_response_retry_failed);
			} else {
				int serviceId = 0;

				// The service id is a little-endian 16-bit value: bytes 0xC8, 0x00 give 200.
				serviceId = (0x0FF & response[0]) + ((0x0FF & response[1]) << 8);

				if (serviceId == 200) {
					// 跳过 10 字节的响应头
                    responseData = new byte[response.length - 10];
                    System.arraycopy(response, 10, responseData, 0, responseData.length);
                    // Byte 6 of the payload, which is byte 16 of the full response, holds the
                    // result code, read unsigned as 0 to 255.
                    int nRet = responseData[6] & 0x0FF;
                    errorCode = nRet;
                    errorMessage = getErrorMessage(nRet);
				} else {
					errorMessage = CC.getApplication().getResources()
							.getString(R.string.autonavi_route_response_retry_failed);
				}
			}
			
			if(responseData != null) {
				// The payload length is a 24-bit little-endian value in payload bytes 0 to 2:
				// 0x10, 0x27, 0x00 give 10000.
				int len = (0x0FF & responseData[0]) + ((0x0FF & responseData[1]) << 8) + ((0x0FF & responseData[2]) << 16);
				
				routeResult.parseData(responseData, 0, len);
			}
			

		} catch (Exception ex) {
			this.routeResult = null;
			CatchExceptionUtil.normalPrintStackTrace(ex);
		}
	}

	@Override
	public String getErrorDesc(int errorCode) {
		return errorMessage;
	}

	public boolean hasRouteResult() {
		return routeResult != null && routeResult.hasData();
	}

	/**
	 * Codes 3, 4, 6 and 10 to 13 have their own strings; any other code falls back to the generic
	 * retry text.
	 */
	private static String getErrorMessage(int retcode) {
		String ret = CC.getApplication().getResources()
				.getString(R.string.autonavi_route_response_retry_failed);
		switch (retcode) {
		case 3:// 出发点错误
			ret = CC.getApplication().getResources()
					.getString(R.string.autonavi_route_start_not_supported);
			break;
		case 4:// 通讯错误，请重试
			ret = CC.getApplication().getResources()
					.getString(R.string.autonavi_route_response_retry_failed);
			break;
		case 6:// 终点错误
			ret = CC.getApplication().getResources()
					.getString(R.string.autonavi_route_end_not_supported);
			break;
		case 10:
			ret = CC.getApplication().getResources()
					.getString(R.string.autonavi_route_change_start_with_not_found);
			break;
		case 11:
			ret = CC.getApplication().getResources()
					.getString(R.string.autonavi_route_change_end_with_not_found);
			break;
		case 12:
			ret = CC.getApplication().getResources()
					.getString(R.string.autonavi_route_change_via_with_not_found);
			break;
		case 13:// 路线计算失败
			ret = CC.getApplication().getResources()
					.getString(R.string.autonavi_route_calc_failed);
			break;
		}

		return ret;
	}

	/**
	 * 获取出错信息，当对象内没有带出错信息的时候，返回默认的错误信息
	 */
	public String getErrorText() {
		if (TextUtils.isEmpty(errorMessage)) {
			return CC.getApplication().getResources()
					.getString(R.string.autonavi_route_response_retry_failed);
		} else {
			return errorMessage;
		}
	}

	/**
	 * 判断两个POI是否相同
	 * 
	 * @param source
	 *            源POI
	 * @param dest
	 *            目标POI
	 * @return true 两个POI相同<br>
	 *         false 两个POI不同
	 */
	public static boolean isSamePoi(POI source, POI dest) {
		boolean ret = false;
		if (source == null || dest == null) {
			return ret;
		} else {
			String id1 = source.getId();
			String id2 = dest.getId();
			// Matches are tried in order: equal non-empty ids ignoring case, then both POIs named
			// with the same fixed literal, then identical coordinates with an exactly equal name.
			if (!TextUtils.isEmpty(id1) && !TextUtils.isEmpty(id2) && id1.equalsIgnoreCase(id2)) {
				ret = true;
			} else if (source.getName().equals("我的位置")
					&& dest.getName().equals("我的位置")) {
				// 判断是否都是我的位置
				ret = true;
			} else if (source.getPoint().x == dest.getPoint().x
					&& source.getPoint().y == dest.getPoint().y
					&& source.getName().equals(dest.getName())) {
				// 比较名称和坐标
				ret = true;
			}
		}
		return ret;
	}
}
