/*
 * Maps a numeric error code to a localized message from the application's string resources,
 * falling back to net_error_message for any unlisted code.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;

/**
 *  POI 错误信息提示
 */
public final class ErrorMessages {

    public static String getErrorMessage(int errorCode) {
        String message;
        switch (errorCode) {
            case 7:
                message = CC.getApplication().getString(R.string.ic_net_error_noresult);
                break;
            // Codes 7 and 1048575 share the ic_net_error_noresult text; only 1048576 maps to
            // hotel_hour_close.
            case 1048575:
                message = CC.getApplication().getString(R.string.ic_net_error_noresult);
                break;
            case 1048576:
                message = CC.getApplication().getString(R.string.hotel_hour_close);
                break;
            default:
                message = CC.getApplication().getString(R.string.net_error_message);
                break;
        }
        return message;
    }
}
