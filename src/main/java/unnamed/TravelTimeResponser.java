/*
 * Parses a response body into travel_time and distance, but only when errorCode is 1 after
 * parseHeader; otherwise result stays null.
 */
package unnamed;

import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class TravelTimeResponser extends AbstractAOSResponser {
    public Size2 result;

    public final String getErrorDesc(int i) {
        return null;
    }

    public final void parser(byte[] bArr) throws UnsupportedEncodingException, JSONException {
        parseHeader(bArr);
        if (this.errorCode == 1) {
            JSONObject jSONObject = new JSONObject(new String(bArr, "UTF-8"));
            this.result = new Size2();
            // A key that is missing gives 0 through optInt. Time is stored in width and distance
            // in height.
            this.result.width = jSONObject.optInt("travel_time");
            this.result.height = jSONObject.optInt("distance");
        }
    }
}
