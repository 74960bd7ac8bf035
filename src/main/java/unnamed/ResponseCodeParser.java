/*
 * Reads only the top-level "code" field of a JSON response into a new EmptyResponse.
 */
package unnamed;

import com.autonavi.common.utils.CatchExceptionUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseCodeParser {
    public static EmptyResponse parseReturnCode(String response) {
        EmptyResponse emptyResponse = new EmptyResponse();
        JSONObject jSONObject = null;
        try {
            jSONObject = new JSONObject(response);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        // Malformed JSON is logged, and the return code is then never set. A missing code field
        // sets 0 through optInt.
        if (jSONObject != null) {
            emptyResponse.setReturnCode(jSONObject.optInt("code"));
        }
        return emptyResponse;
    }
}
