/*
 * Parses the response header and, only when errorCode is 1 and the body is non-null, keeps its
 * travel_time string, which optString gives as empty when missing.
 */
package unnamed;

import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class TravelTimeResponser2 extends AbstractAOSResponser {
    public String travelTime;

    public TravelTimeResponser2() {
    }

    public final void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
        JSONObject result = super.parseHeader(data);
        if (this.errorCode == 1 && result != null) {
            this.travelTime = result.optString("travel_time");
        }
    }

    @Override
    public final String getErrorDesc(int errCode) {
        return this.errorMessage;
    }
}
