/*
 * Builds walking route request parameters from two POIs. When needGoHere is set, any endpoint
 * named "我的位置" first takes the latest location fix. Each endpoint goes into poinavi either as its
 * id, when the id is non-numeric, or as longitude and latitude plus a point type code. The raw
 * coordinates are also copied into fromX, fromY, toX and toY, and any exception makes the result
 * null.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.route.foot.net.param.RouteFootParamUrlWrapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 步行路线参数构造
 * 
 */
public final class RouteFootUrlBuilder {
	/**
	 * 通过用户选择的起终点POI，构造步行路线规划请求参数
	 * 
	 * @param sfrom 起点
	 * @param sto 终点
	 * @param needGoHere 起终点为我的位置时是否改用最新定位点
	 * @return 请求参数，构造失败时为null
	 */
	public static RouteFootParamUrlWrapper buildFootRouteParam(POI sfrom, POI sto, boolean needGoHere) {
		//我的位置:改用最新定位点
		if (sfrom.getName().equals("我的位置") && needGoHere) {
			// The point is replaced only when a fix exists, and the caller's POI object is changed
			// in place.
			GeoPoint location = CC.getLatestPosition();
			if (location != null) {
				sfrom.setPoint(location);
			}
		}

		//我的位置:改用最新定位点
		if (sto.getName().equals("我的位置") && needGoHere) {
			GeoPoint location = CC.getLatestPosition();
			if (location != null) {
				sto.setPoint(location);
			}
		}

		StringBuilder builder = new StringBuilder();
		RouteFootParamUrlWrapper wrapper;
		try {
			int startType = 3;
			int endType = 3;
			// A non-numeric id is sent as it is with type 3. Numeric, empty or null ids fall back
			// to coordinates and a type chosen from the name.
			if (isNonNumericId(sfrom.getId())) {
				builder.append(sfrom.getId());
				builder.append(",");
				startType = 3;
			} else {
				builder.append(sfrom.getPoint().getLongitude()).append(",");
				builder.append(sfrom.getPoint().getLatitude()).append(",");
				// 点类型：1 我的位置，2 地图指定位置，4 其它
				startType = sfrom.getName().equals("我的位置") ? 1
						: sfrom.getName().equals("地图指定位置") ? 2 : 4;
			}

			if (isNonNumericId(sto.getId())) {
				builder.append(sto.getId());
				builder.append(",");
				endType = 3;
			} else {
				builder.append(sto.getPoint().getLongitude()).append(",");
				builder.append(sto.getPoint().getLatitude()).append(",");
				endType = sto.getName().equals("我的位置") ? 1
						: sto.getName().equals("地图指定位置") ? 2 : 4;
			}

			// For example, numeric ids, a start named "我的位置" at 116.3,39.9 and a plain POI end at
			// 117.0,40.0 give "116.3,39.9,117.0,40.0,1,4,0,0,1000000".
			builder.append(startType).append(",");
			builder.append(endType).append(",");
			builder.append("0,0,1000000");
			wrapper = new RouteFootParamUrlWrapper();
			wrapper.poinavi = builder.toString();
			// The coordinate fields are filled even when ids were used in poinavi, so both points
			// must be non-null.
			wrapper.fromX = sfrom.getPoint().getLongitude() + "";
			wrapper.fromY = sfrom.getPoint().getLatitude() + "";
			wrapper.toX = sto.getPoint().getLongitude() + "";
			wrapper.toY = sto.getPoint().getLatitude() + "";
		} catch (Exception e) {
			// A null name, id or point throws inside the try, and the method returns null instead
			// of throwing.
			CatchExceptionUtil.normalPrintStackTrace(e);
			wrapper = null;
		}
		return wrapper;
	}
	/**
	 * 判断id是否非空且不是纯数字串
	 * @param id
	 * @return 非空且不是纯数字串时为true
	 */
	public static boolean isNonNumericId(String id) {
		if (!TextUtils.isEmpty(id)) {
			// "[0-9]*" must match the whole id. For example, "B000A" gives true, "12345" gives
			// false, and null or "" gives false before the regex runs.
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isNum = pattern.matcher(id);
			if (!isNum.matches()) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
}
