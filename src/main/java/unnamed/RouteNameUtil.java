/*
 * Builds route titles joined with arrows.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.minimap.route.bus.model.BusPath;

public final class RouteNameUtil {

	public static String joinWithArrow(String startName, String endName) {
		StringBuilder builder = new StringBuilder();
		builder.append(startName).append("→").append(endName);
		return builder.toString();
	}

	public static String buildSectionSummary(BusPath busPath) {
		StringBuffer nameBuffer = new StringBuffer();
		for (int i = 0; i < busPath.mSectionNum; i++) {
			if (busPath.mPathSections[i] != null) {
				String name = busPath.mPathSections[i].mSectionName;
				if (name == null) {
					name = "";
				} else if (name.indexOf("(") >= 0) {//取'('之前的字符串
					String[] names = name.split("\\(");
					if (names.length > 1) {
						name = names[0];
					} else {
						name = "";
					}
				} else {
					name = "";
				}

				if (TextUtils.isEmpty(name)) {
					return null;
				}

				nameBuffer.append(name);
				if ((busPath.mSectionNum > 1)//多个section
						&& (i < (busPath.mSectionNum - 1)))// 最后一个section后面不要加→
				{
					nameBuffer.append("→");
				}
			}
		}
		return nameBuffer.toString();
	}

}
