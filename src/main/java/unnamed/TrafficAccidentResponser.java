/*
 * Lets the base parse the response header and returns null for every error description. The parsed
 * JSON is not stored in any field.
 */
package unnamed;

import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrafficAccidentResponser extends AbstractAOSResponser {

    @Override
    public void parser(final byte[] data) throws UnsupportedEncodingException, JSONException {
        JSONObject json = this.parseHeader(data);
        new StringBuilder("TrafficAccidentResponser:").append(json);
    }

    @Override
    public String getErrorDesc(int error) {
        return null;
    }
}
