/*
 * Reads the server's answer to an error report as UTF-8 JSON and keeps only its "result" boolean.
 */
package unnamed;

import com.autonavi.server.aos.response.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/** Answer of a location error report: result is its "result" flag. */
public class ErrorReportResponse extends AbstractAOSResponser {
    public boolean result;

    @Override
    public void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
        // Null data or a body without "result" leaves false, while a body that is not JSON throws
        // JSONException.
        result = data != null && new JSONObject(new String(data, "UTF-8")).optBoolean("result", false);
    }

    @Override
    public String getErrorDesc(int errorCode) {
        return errorMessage;
    }
}
