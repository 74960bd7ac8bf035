package unnamed;

import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to the navigation end report: the electronic eye score of the trip and whether the
 * trip followed the recommended route (focus route 1), which makes it eligible for compensation.
 */
public class PayforQueryResult extends AbstractAOSResponser {
    public String score;
    public int focusRouteIndex;

    @Override
    public void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
        JSONObject json = parseHeader(data);
        if (json == null || !isSuccessRequest()) {
            return;
        }
        score = json.optString("score", null);
        focusRouteIndex = json.optInt("focus_route", 0);
    }

    @Override
    public String getErrorDesc(int errorCode) {
        return errorCode == 1 ? null : UNKNOWN_ERROR;
    }
}
