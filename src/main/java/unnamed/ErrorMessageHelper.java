/*
 * Turns numeric response codes into localized message text, either as a string resource id for the
 * caller to display or as a long toast shown at once. The two methods keep separate tables:
 * getErrorStringRes knows codes 1, 2, 3, 4, 6 and 7, while showErrorToast knows 2, 3, 4, 5, 6, 14
 * and 17, so one code can resolve differently in each.
 */
package unnamed;

import android.app.Application;

import com.autonavi.common.CC;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;

/**
 * 提示信息解析器
 */
public final class ErrorMessageHelper {

	/**
	 * 出错错误提示
	 */
	public static int getErrorStringRes(final int responseCode) {
		int errorRes;
		// Codes 0 and 5 and any unlisted code return the unknown-error text, while code 1 maps to
		// a success string rather than an error.
		switch (responseCode) {
		case 1:
			errorRes = R.string.result_success2;
			break;
		case 2:
			errorRes = R.string.error_request_failure;
			break;
		case 3:
			errorRes = R.string.error_incorrect_parameter;
			break;
		case 4:
			errorRes = R.string.error_incorrect_signature;
			break;
		case 6:
			errorRes = R.string.error_no_support;
			break;
		case 7:
			errorRes = R.string.error_data_not_found;
			break;
		default:
			errorRes = R.string.error_unknown;
			break;
		}
		return errorRes;
	}

	public static void showErrorToast(final int responseCode) {
		// Starts as the unknown-error text, so any code not listed below shows that message in the
		// toast.
		int errorRes = R.string.error_unknown;
		switch (responseCode) {
		case 0:
			errorRes = R.string.error_unknown;
			break;
		case 2:
			errorRes = R.string.error_request_failure;
			break;
		case 3:
			errorRes = R.string.error_incorrect_parameter;
			break;
		case 4:
			errorRes = R.string.error_incorrect_signature;
			break;
		case 5:
			errorRes = R.string.app_download_fail_verify_error;
			break;
		case 6:
			errorRes = R.string.error_no_support;
			break;
		case 14:
			errorRes = R.string.error_require_login;
			break;
		case 17:
			errorRes = R.string.verify_error;
			break;
		default:
			break;
		}
		// The text is looked up through the application context from CC, so no Activity is needed;
		// code 1, for example, toasts the unknown-error text.
		final Application app = CC.getApplication();
		String errorStr = app.getString(errorRes);
		ToastHelper.showLongToast(errorStr);
	}
}
