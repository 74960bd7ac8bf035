/*
 * Maps AOS response error codes to the message text shown to the user; code 1 means success and
 * gives an empty string.
 */
package unnamed;

import com.autonavi.server.AbstractAOSResponser;

/**
 * AOS返回数据解析公共部分
 */
public abstract class AosErrorResponser extends AbstractAOSResponser {
	@Override
	public String getErrorDesc(int aosError) {
		String error;
		// Codes other than 1, 3, 4 and 5 fall through to the inherited BASE_ERROR text.
		switch (aosError) {
		case 1:// 正确
			error = "";
			break;
		case 3:
			error = "参数有误"; 
			break;
		case 5:
			error = "授权过期，请重试";
			break;
		case 4:
			error = "访问失败，请重试";
			break;
		default:
			error = BASE_ERROR;
			break;
		}
		return error;
	}

	
}
