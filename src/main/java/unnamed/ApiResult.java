/*
 * Holds a server return code read from the "code" field of a JSON response and turns it into a
 * localized error message.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;

import org.json.JSONObject;

public class ApiResult {
    /**
     * getErrorMsg has no case for this value, so code 1 maps to the generic network error text.
     */
    public static final int SUCCESS_CODE = 1;
    private static final String CODE = "code";
    private int mReturnCode;

    public int getReturnCode() {
        return mReturnCode;
    }

    public void setReturnCode(int mReturnCode) {
        this.mReturnCode = mReturnCode;
    }

    public String getErrorMsg() {
        String msg = null;
        // Only codes 0, 3, 4, 5 and 7 have their own strings. Every other code, including 1 and
        // negative values, falls to the network error message.
        switch (mReturnCode) {
            case 0x0:
                msg = CC.getApplication().getResources().getString(R.string.error_unknown);
                break;
            case 0x3:
                msg = CC.getApplication().getResources().getString(R.string.param_error);
                break;
            case 0x4:
                msg = CC.getApplication().getResources().getString(R.string.error_incorrect_signature);
                break;
            case 0x5:
                msg = CC.getApplication().getResources().getString(R.string.error_outdated_license);
                break;
            case 0x7:
                msg = CC.getApplication().getResources().getString(R.string.error_data_not_found);
                break;
            default:
                msg = CC.getApplication().getResources().getString(R.string.network_error_message);
                break;
        }
        return msg;
    }

    @Override
    public String toString() {
        return "code:" + mReturnCode;
    }

    public void parseJson(JSONObject json) {
        if (json != null) {
            // optInt returns 0 when the key is absent or not numeric, which maps to the
            // unknown-error text. A null json keeps the previous code.
            mReturnCode = json.optInt(CODE);
        }
    }
}
