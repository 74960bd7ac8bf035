package unnamed;

import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of the alternative line request: the ride on the other line ("segment", keys as in a
 * bus route answer) and the raw answer, which the ride reminder engine takes as route data.
 */
public class AlterBusResult extends AbstractAOSResponser {
    public byte[] routeData;
    public BusPathSection section;

    @Override
    public void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
        JSONObject json = parseHeader(data);
        if (json == null || errorCode != 1) {
            return;
        }
        routeData = data;
        JSONObject segment = json.optJSONObject("segment");
        if (segment != null) {
            section = BusRouteResponse.parseSection(segment);
        }
    }

    @Override
    public String getErrorDesc(int code) {
        return errorMessage;
    }
}
