/*
 * Parses an AOS response to pull out a single action_url. It reads the shared header through
 * parseHeader first, and only then reads the whole body as JSON. The error text comes from the
 * server message when one is present.
 */
package unnamed;

import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析返回数据中的action_url
 */
public final class ActionUrlResponser extends AbstractAOSResponser {
    public String actionUrl;

    
    @Override
    public final void parser(byte[] bytes) throws UnsupportedEncodingException, JSONException {
        JSONObject headJson = this.parseHeader(bytes);
        // The URL is read only when errorCode equals 1 after header parsing and a header object
        // came back; otherwise actionUrl keeps its previous value.
        if (this.errorCode == 1 && headJson != null) {
            String jsonString = new String(bytes, "UTF-8");
            JSONObject actionJson = new JSONObject(jsonString);
            // getString throws JSONException when the key is absent, and parser passes that on to
            // its caller.
            this.actionUrl = actionJson.getString("action_url");
        }
    }

    @Override
    public final String getErrorDesc(int errorCode) {
        // The errorCode argument is ignored, and a null or empty server message falls back to
        // UNKNOWN_ERROR.
        if (this.errorMessage != null && !this.errorMessage.equals("")) {
            return this.errorMessage;
        }
        return UNKNOWN_ERROR;
    }
}
